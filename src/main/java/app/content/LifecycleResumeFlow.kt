/*
 * Maps activity lifecycle events from a ModuleActivityFlow into a Boolean stream. Each collect
 * call starts its own upstream collection through a private collector that emits true on resume
 * and false on pause.
 */
package app.content

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.activity.ActivityClassAndLifecycleEvent

class LifecycleResumeFlow(
    private val upstream: ModuleActivityFlow
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(LifecycleResumeCollector(collector))
    }

    private class LifecycleResumeCollector(
        private val collector: FlowCollector<Boolean>
    ) : FlowCollector<ActivityClassAndLifecycleEvent> {
        override suspend fun emit(value: ActivityClassAndLifecycleEvent) {
            // The !! throws a NullPointerException for a null event. Events other than resume and
            // pause emit nothing.
            when (value.lifecycleEvent!!) {
                Lifecycle.Event.ON_RESUME -> {
                    collector.emit(true)
                }
                Lifecycle.Event.ON_PAUSE -> {
                    collector.emit(false)
                }
                else -> {
                    // Ignore
                }
            }
        }
    }
}
