/*
 * Callers invoke this object, a coroutine-only call, to fetch the monitor's host activity.
 */
package app.ui

import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityQuery(private val monitor: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): HostActivity = monitor.getActivity()
}
