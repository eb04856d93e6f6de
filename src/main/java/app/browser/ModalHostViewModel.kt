/*
 * Each slot is a MutableStateFlow that starts at null, so a binder collecting it sees the current
 * value at once and then every replacement.
 */
package app.browser

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The screen of the main activity and of a modal dialog: a toolbar, the content, a bottom tab bar
 * and a navigation menu, each a view model that [NavigationBinder] binds into its place, or null
 * for none.
 */
class ModalHostViewModel : ViewModel() {
    val toolbar = MutableStateFlow<ViewModel?>(null)

    val tabbedContent = MutableStateFlow<ViewModel?>(null)

    val bottomNavigation = MutableStateFlow<ViewModel?>(null)

    /**
     * Typed, unlike the other slots, so binders can use NavigationMenuViewModel members without a
     * cast.
     */
    val navigationMenu = MutableStateFlow<NavigationMenuViewModel?>(null)

    val offlineBanner = MutableStateFlow<ViewModel?>(null)
}
