package api.sites

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only values that are a [HelloApiRequest].
 */
internal class ErrorResponseFilter<T : Any>(
    val downstream: FlowCollector<T>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every other value, including other request types, is dropped silently.
        if (value is HelloApiRequest) {
            downstream.emit(value)
        }
    }
}
