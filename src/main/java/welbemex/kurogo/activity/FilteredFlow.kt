/*
 * Passes on, from the upstream flow, only the ActivityResult values whose requestCode equals
 * filterValue. Each collect wraps the caller's collector in a gate that silently drops all other
 * results.
 */
package welbemex.kurogo.activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow(
    private val upstream: Flow<ActivityResult>,
    private val filterValue: Int
) : Flow<ActivityResult> {
    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        // A new gate for each collect keeps separate collections independent.
        val gate = FilterCollector(collector, filterValue)
        upstream.collect(gate)
    }

    private class FilterCollector(
        private val downstream: FlowCollector<ActivityResult>,
        private val value: Int
    ) : FlowCollector<ActivityResult> {
        override suspend fun emit(result: ActivityResult) {
            if (result.requestCode == value) {
                downstream.emit(result)
            }
        }
    }

}
