/*
 * Holds a navigation menu theme and a title passed through nullIfBlank, as a ViewModel.
 */
package app.browser

import androidx.lifecycle.ViewModel
import app.theme.NavigationMenuTheme
import welbemex.kurogo.extensions.nullIfBlank

class NavMenuTheme(
    title: String?,
    val theme: NavigationMenuTheme
) : ViewModel() {
    val title: String? = title.nullIfBlank()
}
