package app.browser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UrlStringFlow(private val upstream: FilteredFlow) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits only the page URL of each refresh that passed the id filter.
        upstream.collect { collector.emit(it.pageRefreshData.baseUrl) }
    }
}
