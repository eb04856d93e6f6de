/*
 * Resets content state on the main thread for every value emitted by the view model's
 * loading-content live data.
 */
package app.browser

import androidx.lifecycle.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelStateCollector(private val viewModel: WebViewViewModel) {
  suspend fun collect() {

    val flow = viewModel.loadingContent.asFlow()

    flow.collect { data ->
      withContext(Dispatchers.Main) { ContentStateReset(data, viewModel).reset() }
    }
  }
}
