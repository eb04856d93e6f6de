/*
 * Invoking this object as a suspend function returns the monitor's host activity.
 */
package app.ui

import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityFinder(private val monitor: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): HostActivity {
        return monitor.getActivity()
    }
}
