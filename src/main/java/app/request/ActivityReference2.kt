/*
 * Wraps the monitor's getActivity as a suspend function with a loosened, nullable result type.
 */
package app.request

import welbemex.kurogo.activity.ActivityLifecycleMonitor

/** Reference to [ActivityLifecycleMonitor.getActivity]. */
class ActivityReference2(
    private val monitor: ActivityLifecycleMonitor
) : suspend () -> Any? {
    override suspend fun invoke() = monitor.getActivity()
}
