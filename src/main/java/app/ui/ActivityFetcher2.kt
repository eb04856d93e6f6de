/*
 * Exposes the monitor's current activity, which may be null, as a suspending function value.
 */
package app.ui

import android.app.Activity
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityFetcher2(private val monitor: ActivityLifecycleMonitor) : suspend () -> Activity? {
  override suspend fun invoke(): Activity? = monitor.getActivity()
}
