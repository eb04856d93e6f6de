package app.browser

import androidx.lifecycle.ViewModel
import api.sites.MenuSearchInput
import app.theme.NavigationMenuTheme

class SearchViewModel(
    val searchInput: MenuSearchInput,
    val theme: NavigationMenuTheme,
    val openLink: OpenLinkReference
) : ViewModel() {
    /**
     * A null placeholder gives an empty query.
     */
    val query: String = searchInput.placeholder ?: ""
}
