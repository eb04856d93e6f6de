/*
 * Derives a top navigation bar theme flow from a site theme flow. Each collect starts its own
 * upstream collection and maps every value as it arrives.
 */
package dialog

import app.theme.SiteTheme
import app.theme.TopNavigationBarTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ThemeFlowMapper(
    private val upstream: Flow<SiteTheme?>,
) : Flow<TopNavigationBarTheme?> {
    override suspend fun collect(collector: FlowCollector<TopNavigationBarTheme?>) {
        upstream.collect(ThemeFlowCollector(collector))
    }

    private class ThemeFlowCollector(
        private val collector: FlowCollector<TopNavigationBarTheme?>,
    ) : FlowCollector<SiteTheme?> {
        override suspend fun emit(value: SiteTheme?) {
            // A null site theme is passed on as null, not skipped.
            collector.emit(value?.topNavigationBarTheme)
        }
    }
}
