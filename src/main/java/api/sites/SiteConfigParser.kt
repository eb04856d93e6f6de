/*
 * Turns a site-configuration JSON message into a SiteConfigApiResponse. It first checks the root
 * against the siteconfig command and then reads the response object. When a theme is present, it
 * builds each themed area from JSON colors, falling back to app resource defaults. Those areas are
 * the body, top bar, tab bar, user menu, navigation menu and in-app browser controls. Without a
 * theme, it uses a default SiteTheme. It then reads the navbar image, the navigation group links
 * as a map, and the home navigation bar flag. All colors, drawables and dimensions come from the
 * session's resource provider.
 */
package api.sites

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import welbemex.kurogo.R

import app.theme.CommonMenuTheme
import app.theme.InternalBrowserControlTheme
import app.theme.NavigationMenuTheme
import app.theme.Padding
import app.theme.SiteTheme
import app.theme.TabStyle
import app.theme.TopNavigationBarTheme
import app.theme.UserMenuTheme
import app.theme.getColorByNames
import app.theme.parseDimension
import app.theme.parseHexColor

import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.UnexpectedCommandException
import welbemex.kurogo.extensions.getBoolean
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.mapFields
import welbemex.kurogo.extensions.parseJson

internal class SiteConfigParser(private val api: ApiSessionRepository) : (String) -> SiteConfigApiResponse {

    override fun invoke(message: String): SiteConfigApiResponse {
        val resourceProvider = api.resourceProvider
        val root = message.parseJson()

        // The command check runs before any field is read, so later steps only see a root that
        // passed it.
        UnexpectedCommandException.CommandChecker.check(root, "siteconfig")

        // If the response field is missing or null, the !! throws a NullPointerException and
        // nothing is returned.
        val response = root["response"]!!

        // Without a theme object this whole block is skipped, and the elvis operator at its end
        // supplies SiteTheme.Factory.createDefault instead.
        val theme = response["theme"]?.let { themeJson ->
            //API Serving theme
            val textSize = parseDimension(themeJson["base_font_size"], 16, 16)

            val defaultBodyBackgroundColor =
                resourceProvider.getColor(R.color.bodyBackground)
            // Unlike every other theme key, the body background color is looked up with findValue
            // rather than with a direct index.
            val bodyBackgroundColor =
                parseHexColor(themeJson.findValue("body_background_color"), defaultBodyBackgroundColor)

            val defaultNavbarBackgroundColor =
                resourceProvider.getColor(R.color.defaultNavbarBackgroundColor)
            val defaultNavbarTextColor =
                resourceProvider.getColor(R.color.defaultNavmenuTextColor)
            val defaultNavbarSecondaryColor =
                resourceProvider.getColor(R.color.defaultNavbarSecondaryColor)

            // Each color takes the JSON value for its key name when one is given, and otherwise
            // takes the resource default passed just before the names.
            val navBarBackgroundColor = getColorByNames(themeJson, defaultNavbarBackgroundColor, "navbar_background_color")
            val navbarTextColor = getColorByNames(themeJson, defaultNavbarTextColor, "navbar_text_color")
            val navBarSecondaryColor =
                getColorByNames(themeJson, defaultNavbarSecondaryColor, "navbar_secondary_color")
            // The icon style has no resource default, so it is passed through exactly as read and
            // may be null.
            val navBarIconStyle: String? = themeJson.getString("navbar_icon_style")

            val topNavigationBarTheme = TopNavigationBarTheme(navBarBackgroundColor, navbarTextColor, navBarSecondaryColor, navBarIconStyle)

            val defaultTabBarBackgroundColor =
                resourceProvider.getColor(R.color.defaultTabBarBackgroundColor)
            val defaultTabBarTopBorderColor =
                resourceProvider.getColor(R.color.defaultTabBarTopBorderColor)
            val defaultTabBarSelectedItemColor =
                resourceProvider.getColor(R.color.defaultTabBarSelectedItemColor)
            val defaultTabBarUnselectedItemColor =
                resourceProvider.getColor(R.color.defaultTabBarUnselectedItemColor)
            val defaultTabBarBadgeBackgroundColor =
                resourceProvider.getColor(R.color.defaultTabBarBadgeBackgroundColor)
            val defaultTabBarBadgeTextColor =
                resourceProvider.getColor(R.color.defaultTabBarBadgeTextColor)

            // Each of the first four tab bar colors passes a second, alternative key name after
            // the tab_bar_ one, while the two badge colors pass only one.
            val backgroundColor = getColorByNames(themeJson, defaultTabBarBackgroundColor, "tab_bar_background_color", "nonfocal_background_color")
            val paddingColor = getColorByNames(themeJson, defaultTabBarTopBorderColor, "tab_bar_border_color", "focal_border_color")
            val tabColor = getColorByNames(themeJson, defaultTabBarSelectedItemColor, "tab_bar_item_selected_color", "nonfocal_link_color")
            val tintColor = getColorByNames(themeJson, defaultTabBarUnselectedItemColor, "tab_bar_item_color", "nonfocal_secondary_text_color")
            val badgeBackgroundColor = getColorByNames(themeJson, defaultTabBarBadgeBackgroundColor, "tab_bar_badge_background_color")
            val badgeTextColor = getColorByNames(themeJson, defaultTabBarBadgeTextColor, "tab_bar_badge_text_color")

            // The border color is passed as paddingColor, the selected item color as tabColor, and
            // the unselected item color as tintColor.
            val tabStyle = TabStyle(backgroundColor, paddingColor, tabColor, tintColor, badgeBackgroundColor, badgeTextColor)

            // The user menu reuses this style's heading and link values. Only its popup background
            // and padding are built separately.
            val defaultMenuStyle = CommonMenuTheme.fromJson(resourceProvider, themeJson, textSize)

            val defaultListBackgroundColor =
                resourceProvider.getColor(R.color.defaultNavmenuBackgroundColor)
            val listBackgroundColor =
                parseHexColor(
                    themeJson["navmenu_list_background_color"], defaultListBackgroundColor
                )

            // MULTIPLY multiplies each drawable pixel by the list color. A white pixel therefore
            // becomes exactly the list background color, and a black pixel stays black.
            val popupBackground =
                resourceProvider.getDrawable(R.drawable.bg_usermenu)
            popupBackground.setColorFilter(
                PorterDuffColorFilter(
                    listBackgroundColor,
                    PorterDuff.Mode.MULTIPLY
                )
            )
            // The first and third padding values come from the menuPadding dimension in pixels,
            // while the second and fourth are the literal 4.
            val horizontalPadding =
                resourceProvider.getDimensionPixelSize(R.dimen.menuPadding)
            val padding = Padding(
                horizontalPadding, 4,
                horizontalPadding, 4
            )
            val sectionHeaderMargins = defaultMenuStyle.headingPadding

            val sectionHeaderTextColor = defaultMenuStyle.headingTextColor

            val sectionHeaderBackgroundColor =
                defaultMenuStyle.headingBackgroundColor

            val listItemBackgroundColor = defaultMenuStyle.linkBackgroundColor

            val listItemTextColor = defaultMenuStyle.linkColor
            val listItemTextHighlightColor =
                defaultMenuStyle.linkSelectedColor
            val listItemDetailTextColor =
                defaultMenuStyle.linkSecondaryColor
            val listItemTextSize = defaultMenuStyle.linkTextSize
            val listItemDetailTextSize = defaultMenuStyle.linkSecondaryTextSize

            val listItemMarginsWithIcons =
                defaultMenuStyle.linkContainerPaddingIfIconVisible
            val listItemMarginsWithoutIcons =
                defaultMenuStyle.linkContainerPaddingIfIconNotVisible

            val footerColor = defaultMenuStyle.footerTextColor

            // Arguments are positional and many share a type. The order must therefore match
            // UserMenuTheme's constructor, because a swapped pair still compiles but mixes up
            // colors or sizes.
            val navMenuTheme = UserMenuTheme(
                popupBackground,
                padding,
                sectionHeaderMargins,
                sectionHeaderTextColor,
                sectionHeaderBackgroundColor,
                listItemBackgroundColor,
                listItemTextColor,
                listItemTextHighlightColor,
                listItemDetailTextColor,
                listItemTextSize,
                listItemDetailTextSize,
                listItemMarginsWithIcons,
                listItemMarginsWithoutIcons,
                footerColor
            )

            // fromJson is called a second time with the same arguments, so the navigation menu
            // takes its values from a separate result rather than from defaultMenuStyle.
            val navigationDefaultMenuStyle =
                CommonMenuTheme.fromJson(resourceProvider, themeJson, textSize)
            val navigationSectionHeaderMargins =
                navigationDefaultMenuStyle.headingPadding
            // The argument order here differs from UserMenuTheme: the footer color comes before
            // the two text sizes, not last.
            val navigationMenuTheme = NavigationMenuTheme(
                navigationSectionHeaderMargins,
                navigationDefaultMenuStyle.headingTextColor,
                navigationDefaultMenuStyle.headingBackgroundColor,
                navigationDefaultMenuStyle.linkBackgroundColor,
                navigationDefaultMenuStyle.linkColor,
                navigationDefaultMenuStyle.linkSelectedColor,
                navigationDefaultMenuStyle.linkSecondaryColor,
                navigationDefaultMenuStyle.footerTextColor,
                navigationDefaultMenuStyle.linkTextSize,
                navigationDefaultMenuStyle.linkSecondaryTextSize,
                navigationDefaultMenuStyle.linkContainerPaddingIfIconVisible,
                navigationDefaultMenuStyle.linkContainerPaddingIfIconNotVisible
            )
            // All four control buttons take navbar_text_color when it is present. When it is
            // absent, each button falls back to its own resource default. For example, a theme
            // with only navbar_text_color set gives all four buttons that same color.
            val controlsBackButtonColor = resourceProvider.getColor(R.color.defaultInternalBrowserControlBackButtonColor)
            val controlsForwardButtonColor = resourceProvider.getColor(R.color.defaultInternalBrowserControlForwardButtonColor)
            val controlsExternalButtonColor = resourceProvider.getColor(R.color.defaultInternalBrowserControlExternalButtonColor)
            val controlsRefreshButtonColor = resourceProvider.getColor(R.color.defaultInternalBrowserControlRefreshButtonColor)
            // The controls background uses the same default and key as the top bar background, so
            // the two match unless the resources change.
            val controlsBackgroundColor = resourceProvider.getColor(R.color.defaultNavbarBackgroundColor)

            val controlsBackBtnColor = getColorByNames(themeJson, controlsBackButtonColor, "navbar_text_color")
            val controlsForwardBtnColor = getColorByNames(themeJson, controlsForwardButtonColor, "navbar_text_color")
            val controlsExternalBtnColor = getColorByNames(themeJson, controlsExternalButtonColor, "navbar_text_color")
            val controlsRefreshBtnColor = getColorByNames(themeJson, controlsRefreshButtonColor, "navbar_text_color")
            val controlsBgColor = getColorByNames(themeJson, controlsBackgroundColor, "navbar_background_color")
            // The same key as the top bar icon style is read again here, and it may also be null.
            val controlsIconsStyle = themeJson.getString("navbar_icon_style")

            val internalBrowserControlTheme = InternalBrowserControlTheme(controlsBackBtnColor, controlsForwardBtnColor, controlsExternalBtnColor,
                controlsRefreshBtnColor, controlsBgColor, controlsIconsStyle)

            SiteTheme(
                bodyBackgroundColor,
                textSize,
                topNavigationBarTheme,
                tabStyle,
                navMenuTheme,
                navigationMenuTheme,
                internalBrowserControlTheme
            )
        } ?: SiteTheme.Factory.createDefault(resourceProvider)

        // The navbar image is stored as read and may be null.
        val navbarImage = response.getString("navbarImage")

        // Each field is turned into a pair by EntryToPairMapper. toMap then keeps the last pair
        // for any key that repeats.
        val navigationGroupLinks =
            response["navigationGroupLinks"].mapFields(EntryToPairMapper).toMap()

        // A null result from getBoolean, such as for a missing key, becomes false.
        val siteHomeHasTopNavBar =
            response.getBoolean("siteHomeHasNavigationBar") ?: false

        return SiteConfigApiResponse(
            theme,
            navbarImage,
            navigationGroupLinks,
            siteHomeHasTopNavBar
        )
    }
}
