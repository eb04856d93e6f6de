/*
 * Turns a flow of site themes into a flow of their top navigation bar themes. Each upstream value
 * passes through a wrapping collector, and a null theme is emitted as null.
 */
package app.content

import app.theme.SiteTheme
import app.theme.TopNavigationBarTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappingFlow(private val upstream: Flow<SiteTheme?>) : Flow<TopNavigationBarTheme?> {

    override suspend fun collect(collector: FlowCollector<TopNavigationBarTheme?>) {
        upstream.collect(MappingCollector(collector))
    }

    private class MappingCollector(
        private val collector: FlowCollector<TopNavigationBarTheme?>
    ): FlowCollector<SiteTheme?> {

        override suspend fun emit(value: SiteTheme?) = collector.emit(value?.topNavigationBarTheme)
    }

}
