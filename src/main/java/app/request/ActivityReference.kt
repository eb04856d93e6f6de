package app.request

import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.HostActivity

/** Reference to [ActivityLifecycleMonitor.getActivity]. */
class ActivityReference(
    private val monitor: ActivityLifecycleMonitor
) : suspend () -> HostActivity {
    /**
     * Suspends for as long as the monitor's getActivity does; the result is the current HostActivity.
     */
    override suspend fun invoke() = monitor.getActivity()
}
