/*
 * Wraps an upstream flow of hello events so that collectors see only Done and ResourceFailure
 * events. Every other event, including LoadedJson, is dropped. Collecting wraps the downstream
 * collector in FilteredFlowCollector, which checks each value before forwarding it.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.HelloApiResponse

class FilteredFlow(private val upstream: Flow<HelloEvent<HelloApiResponse>>) :
    Flow<HelloEvent<HelloApiResponse>> {

    // Passes on only finished and failed events
    class FilteredFlowCollector(private val collector: FlowCollector<HelloEvent<HelloApiResponse>>) :
        FlowCollector<HelloEvent<HelloApiResponse>> {
        override suspend fun emit(value: HelloEvent<HelloApiResponse>) {
            if (value is Done || value is ResourceFailure) {
                collector.emit(value)
            }
        }
    }

    /**
     * Each collect starts a new collection of the upstream with a fresh filter.
     */
    override suspend fun collect(collector: FlowCollector<HelloEvent<HelloApiResponse>>) {
        upstream.collect(FilteredFlowCollector(collector))
    }
}
