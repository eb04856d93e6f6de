/*
 * Ignores null or blank text. Otherwise it appends the text to the search input's action URL as a
 * query parameter under the input's name, and opens the result if KgoUrlCreator returns a URL for
 * it.
 */
package app.browser

import android.net.Uri
import app.binding2.StringListener
import app.url.KgoUrlCreator

class UrlSelectionListener(private val navigator: SearchViewModel) : StringListener {
    override fun onText(text: String?) {
        text?.takeIf { !it.isBlank() }?.let { searchQuery ->
            val searchUrlForQuery = navigator.searchInput.let {
                Uri.parse(it.actionUrl).buildUpon().appendQueryParameter(it.name, searchQuery).toString()
            }

            KgoUrlCreator.create(searchUrlForQuery)?.let { navigator.openLink(it) }
        }
    }
}
