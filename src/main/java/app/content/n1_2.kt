/*
 * Reloads list items each time the pipeline state's pipelines change, and skips updates whose
 * pipelines are equal.
 */
package app.content

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

class ValueChangeObserver(val viewModel: ListViewModel) {
    suspend operator fun invoke() {
        // A newer pipeline set cancels a load still in progress.
        viewModel.pipelineState.distinctUntilChangedBy { it.pipelines }.collectLatest { state ->
            coroutineScope {
                viewModel.loadItems(state)
            }
        }
    }
}
