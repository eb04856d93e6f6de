package usermenu

import androidx.lifecycle.ViewModel
import app.theme.UserMenuTheme

/** The heading row of a user menu section: its title, drawn in the menu's style when given. */
class UserMenuSectionHeadingViewModel(
    val title: String?,
    val style: UserMenuTheme?,
) : ViewModel()
