/*
 * Exposes the monitor's suspending activity lookup as a no-argument suspend function value.
 */
package app.ui

import android.app.Activity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityFunction(
    private val monitor: ActivityLifecycleMonitor,
) : suspend () -> Activity {
    override suspend fun invoke(): Activity = monitor.getActivity()
}
