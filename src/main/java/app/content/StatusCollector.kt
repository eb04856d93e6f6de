package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest

class StatusCollector(private val viewModel: AppViewModel) {
    // Forwards the stack depth of the active pipeline of each pipeline state.
    // collectLatest cancels the previous pipeline's stackDepth collection when a new state arrives.
    val stackDepth: Flow<Int> = channelFlow {
        // A state without an active pipeline, stack or depth flow sends nothing, so the last sent
        // depth stays current.
        viewModel.multi.state.collectLatest { pipelineState ->
            pipelineState.currentPipeline()?.contentStack?.stackDepth?.collectLatest { depth ->
                send(depth)
            }
        }
    }
}
