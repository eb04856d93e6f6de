/*
 * Cold flow mapping each site theme to its top navigation bar background color; the source is
 * collected only when this flow is, and values keep their order.
 */
package app.ui

import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IntegerExtractingFlow(
    private val source: Flow<SiteTheme?>,
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(IntegerExtractingCollector(collector))
    }

    private class IntegerExtractingCollector(
        private val downstream: FlowCollector<Int?>,
    ) : FlowCollector<SiteTheme?> {
        override suspend fun emit(value: SiteTheme?) {
            // A null theme, null bar theme or null color all emit null downstream, so no value is
            // dropped.
            downstream.emit(value?.topNavigationBarTheme?.backgroundColor)
        }
    }
}
