/*
 * Binds a search row by casting the generic binding and model to the search holder and
 * SearchViewModel. It then styles the search view's background, text and icon from the model's
 * theme and installs a submit listener. The casts throw ClassCastException if this binder is
 * paired with any other binding or model type.
 */
package app.browser

import androidx.lifecycle.ViewModel
import app.binding2.SearchSubmitListener
import app.binding2.SearchViewBindingAdapters
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.SearchViewHolder
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

class SearchBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, ViewModel> {
    /**
     * Koin lookups for this handler go to the global Koin instance, which must already be started.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(scope: CoroutineScope, binding: androidx.viewbinding.ViewBinding, model: ViewModel) {
        val viewHolder = binding as SearchViewHolder
        val viewModel = model as SearchViewModel

        val searchView = viewHolder.searchView
        searchView.setBackgroundColor(viewModel.theme.linkBackgroundColor)

        // The model's query is shown as hint text, not as entered text.
        searchView.setQueryHint(viewModel.query)

        SearchViewBindingAdapters.setTextStyle(
            searchView,
            viewModel.theme.headingTextColor,
            viewModel.theme.linkTextSize,
            viewModel.theme.footerTextColor
        )
        SearchViewBindingAdapters.setIconColor(searchView, viewModel.theme.linkColor)
        // Submitting hands the typed text to UrlSelectionListener; setting the listener replaces any
        // earlier one, so a rebound view reports only to its latest model.
        val searchListener = SearchSubmitListener(UrlSelectionListener(viewModel))

        searchView.setOnQueryTextListener(searchListener)
    }
}
