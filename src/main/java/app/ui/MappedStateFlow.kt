/*
 * Maps a state flow of site config responses to a flow of their site themes; each collection
 * subscribes to the source and forwards each response's theme, or null.
 */
package app.ui

import api.sites.SiteConfigApiResponse
import app.theme.SiteTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

class MappedStateFlow(
    private val source: StateFlow<SiteConfigApiResponse?>,
) : Flow<SiteTheme?> {
    override suspend fun collect(collector: FlowCollector<SiteTheme?>) {
        // Because the source is a StateFlow, this collect never returns normally and ends only
        // when the collecting coroutine is cancelled.
        source.collect(MappingCollector(collector))
    }

    private class MappingCollector(
        private val downstream: FlowCollector<SiteTheme?>,
    ) : FlowCollector<SiteConfigApiResponse?> {
        override suspend fun emit(value: SiteConfigApiResponse?) {
            // A null response and a response with a null theme both emit null, so downstream
            // cannot tell them apart.
            downstream.emit(value?.siteTheme)
        }
    }
}
