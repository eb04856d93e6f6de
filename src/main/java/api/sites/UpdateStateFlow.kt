package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import welbemex.kurogo.api.updated.ApiResult

/**
 * Maps each value of the source to itself if it is an [ApiResult.Success],
 * otherwise to null.
 */
class UpdateStateFlow(
    private val source: MutableStateFlow<ApiResult?>
) : Flow<ApiResult.Success?> {
    /**
     * The source is a StateFlow, so this collection does not complete.
     */
    override suspend fun collect(collector: FlowCollector<ApiResult.Success?>) {
        source.collect(UpdateStateCollector(collector))
    }

    private class UpdateStateCollector(
        private val downstream: FlowCollector<ApiResult.Success?>
    ) : FlowCollector<ApiResult?> {

        override suspend fun emit(value: ApiResult?) {
            // Non-success results become null instead of being skipped, so downstream gets one
            // value per source emission.
            val result = (value as? ApiResult.Success)
            downstream.emit(result)
        }
    }
}
