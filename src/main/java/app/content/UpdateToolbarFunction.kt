/*
 * Sets the toolbar title to the given text, then, if a current pipeline has a content stack,
 * refreshes stack navigation on the main thread.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateToolbarFunction(val viewModel: ListViewModel) {
    suspend operator fun invoke(it: String) {
        val toolbar = viewModel.getToolbarViewModel() ?: return
        toolbar.title.postValue(it)

        val pipeline = viewModel.pipelineState.value.currentPipeline() ?: return
        val stack = pipeline.contentStack ?: return
        withContext(Dispatchers.Main) {
            StackNavigationUpdater(toolbar, stack).update()
        }
    }
}
