/*
 * Makes the monitor callable: invoking this object suspends and returns getActivity's result.
 */
package content.urlscheme

import welbemex.kurogo.activity.ActivityLifecycleMonitor

class ActivityLifecycleGetter(private val getter: ActivityLifecycleMonitor) {
    suspend operator fun invoke() = getter.getActivity()
}
