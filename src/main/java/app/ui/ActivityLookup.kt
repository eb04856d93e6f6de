/*
 * A suspend invoke operator forwards straight to the monitor's getActivity call.
 */
package app.ui

import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityLookup(private val monitor: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): HostActivity = monitor.getActivity()
}
