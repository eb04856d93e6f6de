/*
 * Turns a flow of site themes into a flow of their internal browser control themes. Each collect
 * wraps the downstream collector in MenuEventCollector, which maps every upstream value as it
 * arrives. The flow stays cold, and a null theme passes through as null.
 */
package app.browser

import app.theme.InternalBrowserControlTheme
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuEventFlow(private val source: Flow<SiteTheme?>) : Flow<InternalBrowserControlTheme?> {
    override suspend fun collect(collector: FlowCollector<InternalBrowserControlTheme?>) {
        source.collect(MenuEventCollector(collector))
    }

    class MenuEventCollector(private val downstream: FlowCollector<InternalBrowserControlTheme?>) : FlowCollector<SiteTheme?> {
        override suspend fun emit(value: SiteTheme?) {
            val nextEvent = value?.internalBrowserControlTheme
            downstream.emit(nextEvent)
        }
    }
}
