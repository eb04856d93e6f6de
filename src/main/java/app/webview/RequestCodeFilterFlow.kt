/*
 * Filters activity results by request code; each collect subscribes upstream afresh through a
 * wrapping collector, and ActivityResultBridge's first() stops collection at the first match.
 */
package app.webview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.activity.ActivityResult

/**
 * Wraps the upstream flow so that only the results whose `requestCode` matches are emitted.
 */
internal class RequestCodeFilterFlow(
    private val upstream: Flow<ActivityResult>,
    private val requestCode: Int,
) : Flow<ActivityResult> {

    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        upstream.collect(FilteringCollector(collector, requestCode))
    }

    private class FilteringCollector(
        private val collector: FlowCollector<ActivityResult>,
        private val requestCode: Int,
    ) : FlowCollector<ActivityResult> {
        override suspend fun emit(value: ActivityResult) {
            // With requestCode 7, a result carrying 3 is dropped silently and one carrying 7 is
            // forwarded.
            if (value.requestCode == requestCode) {
                collector.emit(value)
            }
        }
    }
}
