/*
 * Maps a flow of site themes to their navigation menu themes and passes null through when a theme
 * is absent. Collection is lazy: each collect starts a fresh collection of the source through a
 * wrapping collector.
 */
package app.ui

import app.theme.NavigationMenuTheme
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentPayloadFlow(
    private val source: Flow<SiteTheme?>
) : Flow<NavigationMenuTheme?> {

    override suspend fun collect(collector: FlowCollector<NavigationMenuTheme?>) {
        source.collect(ContentPayloadCollector(collector))
    }

    private class ContentPayloadCollector(
        private val collector: FlowCollector<NavigationMenuTheme?>
    ) : FlowCollector<SiteTheme?> {
        override suspend fun emit(value: SiteTheme?) {
            collector.emit(value?.navigationMenuTheme)
        }
    }
}
