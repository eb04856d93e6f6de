package welbemex.kurogo.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits up to [timeout] for the first value, calling [onTimeout] if none arrives in time,
 * then collects the flow with [collector].
 */
internal suspend fun <T> Flow<T>.collectWithTimeout(
    timeout: Long? = null,
    collector: suspend (value: T) -> Unit,
    onTimeout: suspend () -> Unit
) {
    // collect returns Unit, so null here means only that the timeout expired. A flow that ends
    // empty in time skips onTimeout.
    if (timeout != null) {
        withTimeoutOrNull(timeout) {
            take(1).collect(collector)
        } ?: onTimeout()
    }
    // This collection always runs, whether or not there was a timeout, and is separate from the
    // one above.
    collect(collector)
}
