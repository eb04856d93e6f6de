/*
 * Filters a nullable Int flow down to values equal to one fixed number, collecting the source
 * afresh for each collector.
 */
package app.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IntegerMatchFlow(
    private val source: Flow<Int?>,
    private val expectedValue: Int
) : Flow<Int?> {

    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(IntegerMatchCollector(collector, expectedValue))
    }

    private class IntegerMatchCollector(
        private val collector: FlowCollector<Int?>,
        private val expectedValue: Int
    ) : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) {
            // Nulls never pass: with expectedValue 3, the source values 1, null, 3 yield only 3.
            if (value != null && value.toInt() == expectedValue) {
                collector.emit(value)
            }
        }
    }
}
