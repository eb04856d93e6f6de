package app.content

import app.contentrequest.RootContentStackController

class ActivePipelineFunction(private val viewModel: ListViewModel) : (RootContentStackController) -> Boolean {
    override fun invoke(toCheck: RootContentStackController): Boolean {
        // The active pipeline is looked up from the current state value on each call.
        return viewModel.pipelineState.value.currentPipeline() == toCheck
    }
}
