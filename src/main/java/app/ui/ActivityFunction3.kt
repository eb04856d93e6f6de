/*
 * Lets callers get the current Activity through the monitor's suspending lookup, as a function
 * value.
 */
package app.ui

import android.app.Activity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityFunction3(
    private val monitor: ActivityLifecycleMonitor,
) : suspend () -> Activity {
    override suspend fun invoke(): Activity = monitor.getActivity()
}
