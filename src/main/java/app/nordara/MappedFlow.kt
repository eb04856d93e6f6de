/*
 * Adapts an upstream Flow so that each value reaches the downstream collector wrapped in a
 * JavaScriptPayload, one emit for each upstream value.
 */
package app.nordara

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Wraps every upstream value in a JavaScriptPayload.
class MappedFlow<T>(val upstream: Flow<T>) : Flow<JavaScriptPayload<T>> {
    override suspend fun collect(collector: FlowCollector<JavaScriptPayload<T>>) {
        // Nothing runs upstream until this flow is collected, and each collection starts a fresh
        // upstream collection.
        upstream.collect(MappingCollector<T>(collector))
    }

    class MappingCollector<T>(val collector: FlowCollector<JavaScriptPayload<T>>)
        : FlowCollector<T> {
        override suspend fun emit(value: T) {
            collector.emit(JavaScriptPayload<T>(value))
        }
    }
}
