/*
 * Wraps an activity result flow and forwards only results whose request code is 30 and whose
 * result code is RESULT_CANCELED, dropping all others.
 */
package app.login3

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.activity.ActivityResult

/**
 * Passes on only the cancelled results of the login activity request (request code 30).
 */
internal class FilteredActivityResultFlow(
    private val upstream: Flow<ActivityResult>
) : Flow<ActivityResult> {
    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        upstream.collect(Collector(collector))
    }

    class Collector(private val downstream: FlowCollector<ActivityResult>) :
        FlowCollector<ActivityResult> {
        override suspend fun emit(value: ActivityResult) {
            // A result with request code 30 and RESULT_OK, for example, matches no branch and is
            // dropped without emitting.
            when {
                value.requestCode == 30 &&
                        value.resultCode == Activity.RESULT_CANCELED -> downstream.emit(value)
            }
        }
    }
}
