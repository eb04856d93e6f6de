/*
 * Wraps the monitor's suspending getActivity call as a plain suspend function returning an
 * Activity.
 */
package app.ui

import android.app.Activity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityFunction2(
    private val monitor: ActivityLifecycleMonitor,
) : suspend () -> Activity {
    override suspend fun invoke(): Activity = monitor.getActivity()
}
