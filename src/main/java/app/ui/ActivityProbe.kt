/*
 * Exposes the monitor's getActivity as a suspend call made by invoking this object.
 */
package app.ui

import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityProbe(private val monitor: ActivityLifecycleMonitor) {
    suspend operator fun invoke(): HostActivity {
        return monitor.getActivity()
    }
}
