package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateToolbarFunction(val viewModel: ContentPipelinesViewModel) {
    suspend operator fun invoke(it: String) {
        val toolbar = viewModel.getToolbarViewModel() ?: return
        // The title is set even when there is no active pipeline or content stack; only the stack
        // update is skipped.
        toolbar.title.k(it)

        val pipeline = activePipeline(viewModel.pipelineState.value) ?: return
        val stack = pipeline.contentStack ?: return
        withContext(Dispatchers.Main) {
            toolbar.updateForStack(stack)
        }
    }
}
