/*
 * Reports whether the given controller is the current pipeline in the view model's pipeline state.
 */
package app.content

import app.contentrequest.ContentStackController

class ActivePipelineFunction(private val viewModel: ListViewModel) : (ContentStackController) -> Boolean {
    override fun invoke(toCheck: ContentStackController): Boolean {
        return viewModel.pipelineState.value.currentPipeline() == toCheck
    }
}
