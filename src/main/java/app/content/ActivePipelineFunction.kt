package app.content

import welbemex.kurogo.content.pipeline.ContentRequestPipeline

class ActivePipelineFunction(private val viewModel: ContentPipelinesViewModel) : (ContentRequestPipeline) -> Boolean {
    override fun invoke(toCheck: ContentRequestPipeline): Boolean {
        // The active pipeline is looked up from the current state value on each call.
        return activePipeline(viewModel.pipelineState.value) == toCheck
    }
}
