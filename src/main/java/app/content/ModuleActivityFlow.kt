/*
 * Passes on only those lifecycle events from the wrapped flow whose activity class is exactly
 * ModuleActivity; subclasses are dropped, since the check compares Class objects for equality.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.activity.ActivityClassAndLifecycleEvent
import welbemex.kurogo.activity.ModuleActivity

/**
 * Filters this [Flow] of events to the events of [ModuleActivity]
 */
class ModuleActivityFlow(
    private val source: Flow<ActivityClassAndLifecycleEvent>
) : Flow<ActivityClassAndLifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<ActivityClassAndLifecycleEvent>) {
        source.collect { event ->
            if (event.activityClass == ModuleActivity::class.java) {
                // return@collect ends only this event's lambda call, so later events are still
                // collected.
                return@collect collector.emit(event)
            }
        }
    }
}
