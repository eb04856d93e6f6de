/*
 * Passes on from a SharedFlow only values that are AppSwitch, skipping nulls and other types. Each
 * collect opens its own subscription, so it sees any replay plus later emissions.
 */
package api.sites

import app.http.AppSwitch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

internal class TypeFilteredFlow(
    private val source: SharedFlow<Any?>): Flow<AppSwitch> {
    override suspend fun collect(collector: FlowCollector<AppSwitch>) {
        source.collect(TypeFilteringCollector(collector))
    }

    private class TypeFilteringCollector(
        private val downstream: FlowCollector<AppSwitch>
        ): FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                if (value is AppSwitch) {
                    downstream.emit(value)
                }
            }

    }

}
