package welbemex.kurogo.location

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.activity.ActivityResult

/**
 * Flow to filter Activity results based on requestCode
 * @param upstream ActivityResult flow to filter
 * @param requestCode The Activity requestCode that this flow will pass through
 */
internal class ActivityResultFlow(private val upstream: Flow<ActivityResult>, private val requestCode: Int) :
    Flow<ActivityResult> {
    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        upstream.collect {
            // Results for other request codes are dropped, and collection lasts until upstream
            // ends or the collector stops.
            if (it.requestCode == requestCode) {
                collector.emit(it)
            }
        }
    }
}
