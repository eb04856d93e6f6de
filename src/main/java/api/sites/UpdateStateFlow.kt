package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import welbemex.kurogo.api.updated.ApiResult

/**
 * Maps each value of the source to itself if it is an [ApiResult.Success],
 * otherwise to null.
 */
class UpdateStateFlow<T : Any>(
    private val source: MutableStateFlow<ApiResult<T>?>
) : Flow<ApiResult.Success<T>?> {
    /**
     * The source is a StateFlow, so this collection does not complete.
     */
    override suspend fun collect(collector: FlowCollector<ApiResult.Success<T>?>) {
        source.collect(UpdateStateCollector(collector))
    }

    private class UpdateStateCollector<T : Any>(
        private val downstream: FlowCollector<ApiResult.Success<T>?>
    ) : FlowCollector<ApiResult<T>?> {

        override suspend fun emit(value: ApiResult<T>?) {
            // Non-success results become null instead of being skipped, so downstream gets one
            // value per source emission.
            val result = (value as? ApiResult.Success<T>)
            downstream.emit(result)
        }
    }
}
