package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReconnectTrigger(
    private val owner: AppViewModel
) {

    /**
     * Publishes the state's active pipeline index on the main dispatcher.
     */
    suspend operator fun invoke(state: PipelineState) {
        // Read now, so the launched coroutine publishes the index as of this call.
        val index = state.activePipelineIndex
        // LiveData.setValue must run on the main thread; invoke returns without waiting.
        owner.coroutineScope.launch(Dispatchers.Main) {
            owner.contentTabBottomNavigationViewModel.tabIndex.setValue(
                index
            )
        }
    }
}
