/*
 * Streams fused location provider fixes into the producer's channel with the same foreground
 * gating as the LocationManager variant. Updates are removed when the activity goes to the
 * background, requested again when it returns, and torn down when the channel closes.
 */
package welbemex.kurogo.location

import android.os.Looper
import androidx.databinding.Observable
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import welbemex.kurogo.BR

suspend fun ProducerScope<LocationResult2>.playServicesLocation(
    provider: PlayServicesLocationProvider,
    locationRequest: LocationRequest,
) {
    val activity = provider.activityLifecycleMonitor.getActivity()
    // Built from the application context, so the client does not hold on to the activity itself.
    val client = LocationServices.getFusedLocationProviderClient(activity.applicationContext)
    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(googleLocationResult: LocationResult) {
            // A result may batch several fixes; only the last one is sent, and an empty batch
            // sends nothing.
            val location = googleLocationResult.locations.lastOrNull()
            if (location != null) {
                trySend(LocationResult2.Success(location))
            }
        }
    }
    // Requested before the foreground callback is registered, without checking whether the
    // activity is currently in the foreground.
    client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    // Updates only run while the activity is in the foreground
    val onPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
                if (propertyId == BR.activityInForeground) {
                    if (provider.activityLifecycleMonitor.isActivityInForeground) {
                        client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                    } else {
                        client.removeLocationUpdates(locationCallback)
                    }
                }
            }
        }
    provider.activityLifecycleMonitor.addOnPropertyChangedCallback(onPropertyChangedCallback)
    // Suspends until the channel is closed or the producer is cancelled, then stops the updates
    // and unregisters the callback.
    awaitClose {
        client.removeLocationUpdates(locationCallback)
        provider.activityLifecycleMonitor.removeOnPropertyChangedCallback(onPropertyChangedCallback)
    }
}
