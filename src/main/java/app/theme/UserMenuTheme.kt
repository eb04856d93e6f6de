/*
 * Builds a user menu theme from app resources: the popup background, paddings, colors and text
 * sizes. fromResources takes most values from a default CommonMenuTheme built at size 16 and adds
 * its own popup background and popup padding. The background drawable is tinted by multiplying it
 * with the default nav menu background color.
 */
package app.theme

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import welbemex.kurogo.R
import app.resources.ResourceProvider

data class UserMenuTheme(
   val popupMenuBackground: Drawable?,
   val popupMenuPadding: Padding,
   val headingPadding: Padding,
   val headingTextColor: Int,
   val headingBackgroundColor: Int,
   val linkBackgroundColor: Int,
   val linkColor: Int,
   val linkSelectedColor: Int,
   val linkSecondaryColor: Int,
   val linkTextSize: Float,
   val linkSecondaryTextSize: Float,
   val linkContainerPaddingIfIconVisible: Padding,
   val linkContainerPaddingIfIconNotVisible: Padding,
   val footerTextColor: Int
) {

   /**
    * Because the companion object is named, callers can reach fromResources through UserMenuTheme
    * or UserMenuTheme.UserMenuThemeFactory.
    */
   companion object UserMenuThemeFactory {

      fun fromResources(resourceProvider: ResourceProvider): UserMenuTheme {
         // The heading, link and footer fields below are copied unchanged from this shared
         // default.
         val commonMenuTheme = CommonMenuTheme.Factory.createDefault(resourceProvider, sizeDp = 16)

         with(resourceProvider) {

            val backgroundColor = getColor(R.color.defaultNavmenuBackgroundColor)
            // MULTIPLY scales each channel of the drawable by the background color, so white areas
            // show exactly that color and darker areas stay darker.
            val background = getDrawable(R.drawable.bg_usermenu).apply {
               colorFilter = PorterDuffColorFilter(
                  backgroundColor,
                  PorterDuff.Mode.MULTIPLY
               )
            }

            val popupPadding = getDimensionPixelSize(R.dimen.menuPadding)
            // The first and third arguments are the menuPadding size in pixels. The second and
            // fourth are a fixed 4, which is not converted from dp.
            val popupMenuPadding = Padding(popupPadding, 4, popupPadding, 4)

            return UserMenuTheme(
               popupMenuBackground = background,
               popupMenuPadding = popupMenuPadding,
               headingPadding = commonMenuTheme.headingPadding,
               headingTextColor = commonMenuTheme.headingTextColor,
               headingBackgroundColor = commonMenuTheme.headingBackgroundColor,
               linkBackgroundColor = commonMenuTheme.linkBackgroundColor,
               linkColor = commonMenuTheme.linkColor,
               linkSelectedColor = commonMenuTheme.linkSelectedColor,
               linkSecondaryColor = commonMenuTheme.linkSecondaryColor,
               linkTextSize = commonMenuTheme.linkTextSize,
               linkSecondaryTextSize = commonMenuTheme.linkSecondaryTextSize,
               linkContainerPaddingIfIconVisible = commonMenuTheme.linkContainerPaddingIfIconVisible,
               linkContainerPaddingIfIconNotVisible = commonMenuTheme.linkContainerPaddingIfIconNotVisible,
               footerTextColor = commonMenuTheme.footerTextColor
            )
         }
      }
   }
}
