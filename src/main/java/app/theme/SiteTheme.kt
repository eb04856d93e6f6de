/*
 * Assembles a default site-wide theme whose every color comes from resourceProvider, with no JSON
 * involved. createDefault builds each sub-theme in turn: top navigation bar, bottom tab bar, user
 * menu (delegated to UserMenuTheme.fromResources), navigation menu and browser controls. The
 * navigation menu is derived from CommonMenuTheme.createDefault at the fixed base font size, then
 * copied into the public NavigationMenuTheme type.
 */
package app.theme

import app.resources.ResourceProvider
import app.resources3.ColorRes

data class SiteTheme(
    val contentBackgroundColor: Int,
    val baseFontSize: Int,
    val topNavigationBarTheme: TopNavigationBarTheme,
    val bottomTabBarTheme: TabStyle,
    val userMenuTheme: UserMenuTheme,
    val navigationMenuTheme: NavigationMenuTheme,
    val internalBrowserControlTheme: InternalBrowserControlTheme,
) {
    companion object Factory {
        fun createDefault(resourceProvider: ResourceProvider): SiteTheme {
            // The body background resource becomes the content background.
            val background = resourceProvider.getColor(ColorRes.bodyBackground)
            // Fixed at 16 and also passed to CommonMenuTheme as sizeDp, so menu links get 16 dp
            // text and 12 dp secondary text before pixel conversion.
            val baseFontSize = 16

            // iconStyle stays null because no default icon style is read from resources.
            val topNavigationTheme = TopNavigationBarTheme(
                backgroundColor = resourceProvider.getColor(ColorRes.defaultNavbarBackgroundColor),
                textColor = resourceProvider.getColor(ColorRes.defaultNavmenuTextColor),
                navbarSecondaryColor = resourceProvider.getColor(ColorRes.defaultNavbarSecondaryColor),
                iconStyle = null,
            )

            val bottomTabBarTheme = TabStyle(
                backgroundColor = resourceProvider.getColor(ColorRes.defaultTabBarBackgroundColor),
                topBorderColor = resourceProvider.getColor(ColorRes.defaultTabBarTopBorderColor),
                selectedItemColor = resourceProvider.getColor(ColorRes.defaultTabBarSelectedItemColor),
                unselectedItemColor = resourceProvider.getColor(ColorRes.defaultTabBarUnselectedItemColor),
                badgeBackgroundColor = resourceProvider.getColor(ColorRes.defaultTabBarBadgeBackgroundColor),
                badgeTextColor = resourceProvider.getColor(ColorRes.defaultTabBarBadgeTextColor),
            )

            val userMenuTheme = UserMenuTheme.fromResources(resourceProvider)

            // The internal defaults are reused so the navigation menu matches
            // CommonMenuTheme.createDefault exactly.
            val commonDefaults = CommonMenuTheme.createDefault(resourceProvider, baseFontSize)

            // Copied field by field; a field added to both menu theme classes needs its own line
            // here, or the constructor call will not compile.
            val navigationMenuTheme = NavigationMenuTheme(
                headingPadding = commonDefaults.headingPadding,
                headingTextColor = commonDefaults.headingTextColor,
                headingBackgroundColor = commonDefaults.headingBackgroundColor,
                linkBackgroundColor = commonDefaults.linkBackgroundColor,
                linkColor = commonDefaults.linkColor,
                linkSelectedColor = commonDefaults.linkSelectedColor,
                linkSecondaryColor = commonDefaults.linkSecondaryColor,
                footerTextColor = commonDefaults.footerTextColor,
                linkTextSize = commonDefaults.linkTextSize,
                linkSecondaryTextSize = commonDefaults.linkSecondaryTextSize,
                linkContainerPaddingIfIconVisible = commonDefaults.linkContainerPaddingIfIconVisible,
                linkContainerPaddingIfIconNotVisible = commonDefaults.linkContainerPaddingIfIconNotVisible,
            )

            // The browser background reuses the navbar background color, so it matches the top
            // bar, and iconStyle is null just as it is for the top bar.
            val internalBrowserControlTheme = InternalBrowserControlTheme(
                backButtonColor = resourceProvider.getColor(ColorRes.defaultInternalBrowserControlBackButtonColor),
                forwardButtonColor = resourceProvider.getColor(ColorRes.defaultInternalBrowserControlForwardButtonColor),
                externalButtonColor = resourceProvider.getColor(ColorRes.defaultInternalBrowserControlExternalButtonColor),
                refreshButtonColor = resourceProvider.getColor(ColorRes.defaultInternalBrowserControlRefreshButtonColor),
                backgroundColor = resourceProvider.getColor(ColorRes.defaultNavbarBackgroundColor),
                iconStyle = null,
            )

            return SiteTheme(
                contentBackgroundColor = background,
                baseFontSize = baseFontSize,
                topNavigationBarTheme = topNavigationTheme,
                bottomTabBarTheme = bottomTabBarTheme,
                userMenuTheme = userMenuTheme,
                navigationMenuTheme = navigationMenuTheme,
                internalBrowserControlTheme = internalBrowserControlTheme,
            )
        }
    }
}
