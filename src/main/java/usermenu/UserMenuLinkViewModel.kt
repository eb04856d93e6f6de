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
     * The icon URL is resolved to a full URL; no icon URL gives a null url.
     */
    val url: String? = menuLink.iconUrl
        ?.let { KgoUrlCreator.create(it)?.absoluteUrl }
    val contentDescription: String? = menuLink.iconImageDescription
}
