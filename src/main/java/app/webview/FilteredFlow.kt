package app.webview

import welbemex.kurogo.activity.ActivityResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow<ActivityResult> wrapper that only emits results matching the owner's request code
 */
class FilteredFlow(
    private val upstream: Flow<ActivityResult>,
    private val owner: KurogoContentWebChromeClient
) : Flow<ActivityResult> {

    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        // The request code is read again for each result, so a change to it applies to later
        // results; results that don't match are dropped.
        upstream.collect { result ->
            if (result.requestCode == owner.requestCode) {
                collector.emit(result)
            }
        }
    }

}
