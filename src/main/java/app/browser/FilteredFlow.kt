/*
 * Passes on only the upstream refresh options whose base URL equals the filter view model's
 * request URL, which is read again for each arriving value.
 */
package app.browser

import app.http.PageRefreshOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow(
    private val upstream: Flow<PageRefreshOptions>,
    private val filter: WebViewViewModel
) : Flow<PageRefreshOptions> {
    override suspend fun collect(collector: FlowCollector<PageRefreshOptions>) {
        upstream.collect { value ->
            if (value.pageRefreshData.baseUrl == filter.contentData.requestUrl) {
                collector.emit(value)
            }
        }
    }
}
