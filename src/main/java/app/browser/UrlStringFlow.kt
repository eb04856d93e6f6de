package app.browser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UrlStringFlow(private val upstream: FilteredFlow) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits the page title of each refresh that passed the id filter; a refresh without one emits nothing.
        upstream.collect { it.pageOptions.title?.let { title -> collector.emit(title) } }
    }
}
