package api.sites

import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiResult

/**
 * Passes on only null values.
 */
internal class NullSkippingCollector<T: Any>(
    val downstream: FlowCollector<ApiResult<T>?>,

    ): FlowCollector<ApiResult<T>?> {
    override suspend fun emit(value: ApiResult<T>?) {
        // Non-null results are dropped here; downstream never receives an ApiResult.
        if (value == null) {
            downstream.emit(value)
        }
    }
}
