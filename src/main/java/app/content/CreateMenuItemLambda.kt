/*
 * Builds the toolbar view model for one user menu item. It picks a light or dark default icon from
 * the site theme, resolves the item's icon URL to an absolute one through KgoUrlImpl, and attaches
 * a launch action for the enclosing menu. KgoUrlCreator's app URL and base URL must be set before
 * any call.
 */
package app.content

import api.sites.NavigationMenuApiResponse
import api.sites.UserMenuApiResponse
import app.bottomnav.CodeResult
import app.resources3.DrawableRes
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import welbemex.kurogo.toolbar.MenuItemViewModel
import theme.isDarkMode
import usermenu.UserMenuLaunchAction

class CreateMenuItemLambda(val viewModel: AppViewModel) {
    suspend operator fun invoke(
        menuItem: UserMenuApiResponse,
        usermenu: NavigationMenuApiResponse,
        badgeConfiguration: CodeResult
    ): MenuItemViewModel {
        val config = viewModel.apiSequencer.urlState.value

        // Only an explicit true from isDarkMode picks the dark icon; a missing config, theme or
        // navigation bar theme falls back to the light one.
        val defaultMenuIcon = if (config?.siteTheme?.topNavigationBarTheme?.isDarkMode() == true)
            DrawableRes.menu_user_dark
        else
            DrawableRes.menu_user

        val getSiteKey = KgoUrlCreator.getAppUrl
        val getBaseUrl = KgoUrlCreator.getBaseUrl
        // This check runs even for items without an icon URL, so those items throw here too; the
        // application id is checked only when an icon URL exists.
        if (getSiteKey == null || getBaseUrl == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val iconUrl = menuItem.iconUrl?.let { url ->
            val getApplicationId = KgoUrlCreator.getApplicationId
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property getApplicationId has not been initialized"
                )
            KgoUrlImpl(url, getSiteKey, getBaseUrl, getApplicationId)
        }?.absoluteUrl

        return MenuItemViewModel(
            title = menuItem.openLabel ?: menuItem.title,
            presentationType = MenuItemViewModel.PresentationType.ICON,
            iconInfo = MenuItemViewModel.IconInfo(defaultMenuIcon, iconUrl),
            badgeConfiguration = badgeConfiguration,
            action = UserMenuLaunchAction(usermenu, viewModel.userMenuPresenter, menuItem)
        )
    }
}
