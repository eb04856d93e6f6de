package usermenu

import androidx.lifecycle.ViewModel
import api.sites.MenuLink
import app.theme.UserMenuTheme
import app.url.KgoUrlCreator

/** User Menu section Link */
class UserMenuLinkViewModel(
    menuLink: MenuLink,
    val style: UserMenuTheme?,
    val isFirst: Boolean,
    val onClick: () -> Unit,
): ViewModel() {
    val title: String? = menuLink.title
    val subtitle: String? = menuLink.subtitle
    /**
     * Only the query part of the icon URL is kept; no icon URL gives a null url.
     */
    val url: String? = menuLink.iconUrl
        ?.let { KgoUrlCreator.create(it).query }
    val contentDescription: String? = menuLink.iconImageDescription
}
