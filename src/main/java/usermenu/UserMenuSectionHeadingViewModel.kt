package usermenu

import androidx.lifecycle.ViewModel
import app.theme.UserMenuTheme

/** A section heading of the user menu; a null title hides it. */
class UserMenuSectionHeadingViewModel(val title: String?, val style: UserMenuTheme?) : ViewModel()
