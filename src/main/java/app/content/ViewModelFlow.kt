package app.content

import androidx.lifecycle.ViewModel
import app.browser.WebContentViewModel
import app.browser.WebViewViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Map this [Flow] of [ViewModel] to another flow containing [WebViewViewModel]
 */
class ViewModelFlow(
    private val source: Flow<ViewModel?>
) : Flow<WebViewViewModel?> {

    /**
     * Emits the webViewViewModel of each [WebContentViewModel], or null for any other [ViewModel].
     */
    override suspend fun collect(collector: FlowCollector<WebViewViewModel?>) {
        source.collect { viewModel ->
            val webContentViewModel = viewModel as? WebContentViewModel
            // Other view models emit null instead of being skipped, so collectors get one value
            // for each source view model.
            return@collect collector.emit(webContentViewModel?.webViewViewModel)
        }
    }
}
