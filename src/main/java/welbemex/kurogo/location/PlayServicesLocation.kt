package welbemex.kurogo.location

import android.os.Looper
import androidx.databinding.Observable
import callbacks.LocationUpdateCallback
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import fusedlocation.FusedLocationClient
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import welbemex.kurogo.BR

suspend fun ProducerScope<LocationResult2>.playServicesLocation(
    provider: PlayServicesLocationProvider,
    locationRequest: LocationRequest,
) {
    val activity = provider.activity.getActivity()
    val client = FusedLocationClient(
        activity.applicationContext,
        FusedLocationClient.API,
        com.google.android.gms.common.api.a_2.c_2.a,
        GoogleApi.a_2.b,
    )
    val locationCallback = object : LocationUpdateCallback() {
        override fun onLocationResult(googleLocationResult: LocationResult) {
            // A result can hold several locations; only the last one is sent, and an empty result
            // sends nothing.
            val location = googleLocationResult.a.lastOrNull()
            if (location != null) {
                trySend(LocationResult2.Success(location))
            }
        }
    }
    // Updates start at once whatever the foreground state, because the callback only reacts to
    // later changes.
    client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    // Updates only run while the activity is in the foreground
    val onPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
                if (propertyId == BR.activityInForeground) {
                    if (provider.activity.isActivityInForeground) {
                        // The same callback object is reused so that removeLocationUpdates matches
                        // this registration.
                        client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                    } else {
                        client.removeLocationUpdates(locationCallback)
                    }
                }
            }
        }
    provider.activity.addOnPropertyChangedCallback(onPropertyChangedCallback)
    // Suspends until the channel closes, then stops updates and removes the foreground callback.
    awaitClose {
        client.removeLocationUpdates(locationCallback)
        provider.activity.removeOnPropertyChangedCallback(onPropertyChangedCallback)
    }
}
