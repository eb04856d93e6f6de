/*
 * Ties the logging switch to one fixed WorkManager request: the same request object is enqueued on
 * each switch-on and cancelled by its id on switch-off.
 */
package listeners

import androidx.preference.Preference
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * The settings' logging switch: turning it on schedules [workRequest] (which turns logging off
 * again later), turning it off cancels it. The new value is always stored.
 */
class LoggingPreferenceListener(
    private val workManager: WorkManager,
    private val workRequest: OneTimeWorkRequest,
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Only a Boolean true enqueues; false, null or any other value cancels.
        if (newValue == true) {
            workManager.enqueue(workRequest)
        } else {
            workManager.cancelWorkById(workRequest.id)
        }
        return true
    }
}
