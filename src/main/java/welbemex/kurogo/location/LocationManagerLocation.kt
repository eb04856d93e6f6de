/*
 * Streams LocationManager fixes into the producer's channel as LocationResult2.Success until the
 * channel closes. Updates arrive on the main looper at the config's interval and minimum distance.
 * They are removed from the manager when the activity leaves the foreground and requested again
 * when it returns. The listener and the foreground callback are both removed on close.
 */
package welbemex.kurogo.location

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.databinding.Observable
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import welbemex.kurogo.BR

/**
 * Permission is not checked here, so the caller must already hold location permission.
 */
@SuppressLint("MissingPermission")
suspend fun ProducerScope<LocationResult2>.locationManagerLocation(
    activityLocationProvider: ActivityLocationProvider,
    locationManager: LocationManager,
    locationProvider: String,
    config: LocationRequestConfig,
) {
    // Null fixes are skipped; trySend never suspends, so a fix is lost if the channel is full or
    // closed.
    val locationListener = CallbackLocationListener({ location: Location? ->
        if (location != null) {
            trySend(LocationResult2.Success(location))
        }
    }, null, null, null)
    val requestLocationUpdates = {
        locationManager.requestLocationUpdates(
            locationProvider,
            config.intervalMillis,
            config.minimumDistanceMeters,
            locationListener,
            Looper.getMainLooper()
        )
    }
    // Updates only run while the activity is in the foreground
    val onPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
                if (propertyId == BR.activityInForeground) {
                    if (activityLocationProvider.activityLifecycleMonitor.isActivityInForeground) {
                        requestLocationUpdates()
                    } else {
                        locationManager.removeUpdates(locationListener)
                    }
                }
            }
        }
    // Made before the foreground callback is added, whatever the activity's current state.
    requestLocationUpdates()
    activityLocationProvider.activityLifecycleMonitor.addOnPropertyChangedCallback(onPropertyChangedCallback)
    // Suspends until the channel is closed or the producer is cancelled, then undoes both
    // registrations.
    awaitClose {
        locationManager.removeUpdates(locationListener)
        activityLocationProvider.activityLifecycleMonitor.removeOnPropertyChangedCallback(onPropertyChangedCallback)
    }
}
