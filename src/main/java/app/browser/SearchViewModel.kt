/*
 * Holds a navigation menu's search input and theme, and turns typed text into a link that is
 * handed to openLink.
 */
package app.browser

import android.net.Uri
import app.url.KgoUrlCreator
import androidx.lifecycle.ViewModel
import api.sites.MenuSearchInput
import app.theme.NavigationMenuTheme

class SearchViewModel(
    val searchInput: MenuSearchInput,
    val theme: NavigationMenuTheme,
    val openLink: OpenLinkReference
) : ViewModel() {
    /**
     * The query starts as the placeholder, or as empty when there is none.
     */
    val query: String = searchInput.placeholder ?: ""

    /** Opens the search's action URL with the typed text under the input's name. */
    fun onUrlSelected(text: String) {
        // With no action URL, nothing is opened.
        val action = searchInput.actionUrl ?: return
        val builder = Uri.parse(action).buildUpon()
        searchInput.name?.let { builder.appendQueryParameter(it, text) }
        // Nothing is opened when KgoUrlCreator.create returns null.
        KgoUrlCreator.create(builder.build().toString())?.let(openLink)
    }
}
