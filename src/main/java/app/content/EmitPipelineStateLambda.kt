package app.content

import app.contentrequest.RootContentStackController
import welbemex.kurogo.content.ContentRequestManager

/**
 * Emit the given pipelines as a PipelineState into the request flow.
 */
internal class EmitPipelineStateLambda(
    private val viewModel: ContentRequestManager,
    private val pipelines: List<RootContentStackController>,
    private val generation: Int,
) {

    /** Builds the PipelineState from the pipelines and emits it  */
    suspend operator fun invoke() {
        // Built fresh on each call from the pipelines and generation fixed at construction.
        val state = PipelineState(pipelines, generation)
        viewModel.emitPipelineState(state)
    }
}
