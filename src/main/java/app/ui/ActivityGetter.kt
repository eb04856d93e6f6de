/*
 * Wraps the lifecycle monitor as a suspend function that returns its current activity or null,
 * just as ActivityFetcher does.
 */
package app.ui

import android.app.Activity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

internal class ActivityGetter(
    private val monitor: ActivityLifecycleMonitor
) : suspend () -> Activity? {
    override suspend fun invoke(): Activity? = monitor.getActivity()
}
