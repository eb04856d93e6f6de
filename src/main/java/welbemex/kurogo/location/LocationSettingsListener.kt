package welbemex.kurogo.location

import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CompletableDeferred

internal class LocationSettingsListener(
    private val host: PlayServicesLocationProvider, private val deferred: CompletableDeferred<Unit>
) : OnCompleteListener<LocationSettingsResponse> {
    override fun onComplete(task: Task<LocationSettingsResponse>) {
        // locationDeferred is cleared on both paths before the deferred completes, so code resuming
        // from the deferred sees no pending task.
        if (!task.isSuccessful) {
            val exception = task.exception
            host.locationDeferred = null
            deferred.completeExceptionally(exception!!)
        } else {
            host.locationDeferred = null
            deferred.complete(Unit)
        }
    }
}
