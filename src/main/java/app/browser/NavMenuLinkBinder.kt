/*
 * Fills one navigation menu link row from its view model. Clicks on the row are collected in the
 * given scope, and the title, subtitle and icon are set from the view model. Colors, text sizes
 * and padding come from the view model's theme. Visibility is set both ways on every bind, so
 * binding the same views to another view model shows or hides them again.
 */
package app.browser

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import app.binding2.ImageViewBindingAdapters
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.databinding.NavigationMenuLinkViewModel2Binding
import welbemex.kurogo.extensions.applyPadding

class NavMenuLinkBinder(
) : ViewBindingHandler<NavigationMenuLinkViewModel2Binding, NavigationMenuViewModel2> {

    override fun bind(
        scope: CoroutineScope,
        binding: NavigationMenuLinkViewModel2Binding,
        viewModel: NavigationMenuViewModel2
    ) {

        // Collection lasts as long as scope, and each click goes to a ClickCollector holding this
        // view model.
        binding.root.clicks().collectIn(scope, ClickCollector(viewModel))

        val titleText = viewModel.title
        with(binding.navmenuItemTitle) {
            text = titleText
        }
        val subtitle = viewModel.subtitle
        with(binding.navmenuItemSubtitle) {
            text = subtitle
            // Only a null subtitle hides the view, so it takes no space; an empty string still
            // leaves it visible.
            visibility = if (subtitle == null) View.GONE else View.VISIBLE
        }

        val iconUrl = viewModel.resolveUrl()

        with(binding.menuLinkIcon) {
            // The icon is shown only when the view model resolves a URL.
            visibility = if (iconUrl == null) View.GONE else View.VISIBLE
            contentDescription = viewModel.iconDescription
            ImageViewBindingAdapters.setImageUri(this, viewModel.resolveUrl())
        }

        val theme = viewModel.theme

        binding.root.setBackgroundColor(theme.linkBackgroundColor)

        with(binding.navmenuItemTitle) {
            // Pressed color first, then the color for every other state
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf()
                    ),
                    intArrayOf(theme.linkSelectedColor, theme.linkColor)
                )
            )
            // Theme sizes are applied as raw pixels, so they are not scaled by the user's font
            // size setting.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.linkTextSize.toFloat())
        }

        // Style the subtitle text view
        with(binding.navmenuItemSubtitle) {
            setTextColor(theme.linkSecondaryColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.linkSecondaryTextSize.toFloat())
        }

        // Pick the text container padding by whether there's an icon
        val textContainerPadding = if (viewModel.resolveUrl() != null) {
            // The padding choice follows whether an icon URL resolves, which matches the icon
            // visibility set above.
            theme.linkContainerPaddingIfIconVisible
        } else {
            theme.linkContainerPaddingIfIconNotVisible
        }


        binding.navMenuTextContainer.applyPadding(textContainerPadding)



    }
}
