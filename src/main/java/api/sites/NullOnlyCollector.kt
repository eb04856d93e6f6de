/*
 * Wraps another FlowCollector and forwards an emission only when it is null; emit suspends for as
 * long as the downstream emit does.
 */
package api.sites

import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiResult

/**
 * Passes on only null values.
 */
internal class NullOnlyCollector(
    val downstream: FlowCollector<ApiResult?>,

    ): FlowCollector<ApiResult?> {
    override suspend fun emit(value: ApiResult?) {
        // Non-null results are dropped here; downstream never receives an ApiResult.
        if (value == null) {
            downstream.emit(value)
        }
    }
}
