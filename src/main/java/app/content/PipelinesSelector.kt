package app.content

/**
 * Select the active pipeline index from the given state.
 */
internal object PipelinesSelector : (PipelineState)-> Int {
    override fun invoke(state: PipelineState): Int {
        // Is -1 in the initial empty state, meaning no pipeline is active.
        return state.activePipelineIndex
    }
}
