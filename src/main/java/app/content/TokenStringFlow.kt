/*
 * Maps each site config response to its top navigation bar image URL, and emits null for a null
 * response.
 */
package app.content

import api.sites.SiteConfigApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TokenStringFlow(private val source: Flow<SiteConfigApiResponse?>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect {
            collector.emit(it?.topNavBarImageUrl)
        }
    }
}
