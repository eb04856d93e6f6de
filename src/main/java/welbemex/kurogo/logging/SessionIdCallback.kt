/*
 * Starts a new logging session when the data-binding property activityInForeground changes and the
 * monitor reports the activity in the foreground. At that point a random UUID is saved as the
 * session id. Moving to the background leaves the stored id in place.
 */
package welbemex.kurogo.logging

import androidx.databinding.Observable
import java.util.UUID
import welbemex.kurogo.BR
import welbemex.kurogo.activity.ActivityLifecycleMonitor

class SessionIdCallback(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val sessionIdState: SessionIdState,
    private val deviceMetadataRepository: DeviceMetadataRepository
) : Observable.OnPropertyChangedCallback() {

    override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
        if (propertyId == BR.activityInForeground && activityLifecycleMonitor.isActivityInForeground) {
            val sessionId = UUID.randomUUID().toString()
            deviceMetadataRepository.saveSessionId(sessionId)
        }
    }

}
