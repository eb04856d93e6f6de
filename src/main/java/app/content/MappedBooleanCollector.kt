package app.content

import api.sites.SiteConfigApiResponse
import kotlinx.coroutines.flow.FlowCollector

class MappedBooleanCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<SiteConfigApiResponse?> {
    /**
     * Only an explicit false gives false; a null config or field gives true.
     */
    override suspend fun emit(value: SiteConfigApiResponse?) {
        // No site config yet counts as having the top nav bar
        val hasTopNavBar = value?.siteHomeHasTopNavBar != false
        collector.emit(hasTopNavBar)
    }
}
