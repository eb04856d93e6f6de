package app.browser

import androidx.lifecycle.asFlow
import app.contentrequest.ContentStackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel

/**
 * Collector for link filtering functionality.
 * Forwards page titles to the callback while the filter accepts the target,
 * and mirrors the controller's navigation state into the view model.
 *
 * @param controller The browser controller
 * @param filter A filter function that takes a ContentStackController and returns true if the event should be processed
 * @param target The target ContentStackController
 * @param callback A callback function that handles filtered titles (the toolbar title)
 * @param viewModel The ViewModel for navigation state
 */
class LinkFilterCollector(
    private val controller: WebViewViewModel,
    private val filter: Function1<ContentStackController, Boolean>,
    private val target: ContentStackController,
    private val callback: suspend (url: String) -> Unit,
    private val viewModel: InternalBrowserControlViewModel
) {
    /**
     * Start collecting from the controller's flows.
     *
     * @param scope The coroutine scope to launch the collection
     */
    fun start(scope: CoroutineScope) {
        // Each flow gets its own coroutine because collect suspends until the scope is cancelled,
        // so a second collect in the same coroutine would never start.
        scope.launch {
            // The filter is checked on every emission. Titles that arrive while it rejects the
            // target are dropped, not held back.
            controller.pageUrl.asFlow().collect { url ->
                if (filter.invoke(target)) {
                    callback(url)
                }
            }
        }
        scope.launch {
            // Each emission overwrites all three view model flags together, so they always reflect
            // one controls snapshot.
            controller.showContent.asFlow().collect { controls ->
                viewModel.canGoBack.value = controls.canGoBack()
                viewModel.canGoForward.value = controls.canGoForward()
                viewModel.isLoading.value = controls.isLoading()
            }
        }
    }
}
