/*
 * Watches the lifecycle monitor's currentActivity property and locks each newly reported activity
 * to portrait unless resources mark the device as a tablet. The callback is registered once in
 * init, so it applies to every later change of currentActivity. A failure to set the orientation
 * is logged rather than thrown.
 */
package welbemex.kurogo.activity

import android.content.pm.ActivityInfo
import androidx.databinding.Observable
import app.resources3.Bools
import welbemex.kurogo.BR
import welbemex.kurogo.extensions.addOnPropertyChangedCallback
import timber.log.Timber

class OrientationLockController(val activityLifecycleMonitor: ActivityLifecycleMonitor) {
    init {
        val onPropertyChangedCallback: (Observable, Int) -> Unit = {
                sender: Observable, propertyId: Int ->

            if (propertyId == BR.currentActivity) {
                // The activity is read from the monitor at the moment the change fires, and a null
                // value is skipped.
                val currentActivity = activityLifecycleMonitor.currentActivity
                if (currentActivity != null) {
                    if (!currentActivity.resources.getBoolean(Bools.is_tablet)) {
                        try {
                            currentActivity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } catch (e: IllegalStateException) {
                            Timber.w("Unable to lock orientation, message: " + e.message)
                        }
                    }
                }
            }

        }

        activityLifecycleMonitor.addOnPropertyChangedCallback(onPropertyChangedCallback)
    }
}
