/*
 * Maps each site config from the state flow to whether the site home has a top nav bar, so a null
 * config maps to true.
 */
package app.content

import api.sites.SiteConfigApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

class MappedBooleanFlow(
    private val source: StateFlow<SiteConfigApiResponse?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(MappedBooleanCollector(collector))
    }
}
