package usermenu

import androidx.lifecycle.ViewModel

/**
 * View model for a menu link: a title and the action to run when the link is clicked.
 */
internal class MenuLinkViewModel(
    val title: String,
    val onClick: () -> Unit
) : ViewModel()
