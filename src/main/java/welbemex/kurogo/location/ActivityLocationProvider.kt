/*
 * Streams device locations by picking a LocationManager provider that fits the requested accuracy
 * and listening to its updates. observeLocations runs a chain of checks: no location service, a
 * provider the manager does not know, or a disabled provider whose enable request is refused. Any
 * of these emits one LocationResult2.Error and ends the flow. Once the checks pass, it collects
 * the listener-backed flow from getLocationManagerLocation under the configured timeout. The
 * listener is registered when collection starts and removed when the collector stops, so
 * cancelling downstream ends the updates.
 */
package welbemex.kurogo.location

import android.annotation.SuppressLint
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.extensions.collectWithTimeout

/**
 * Implementation of a [LocationSource] that gets a [LocationManager] from the current activity of the
 * [ActivityLifecycleMonitor]. It picks the provider that fits the requested accuracy, asks to enable that provider when
 * it is disabled and emits the location results of the provider, or an [LocationResult2.Error] when no location can be
 * requested.
 */
class ActivityLocationProvider(
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val requestEnableLocationService: EnableLocationServiceRef
) : LocationSource {

    override fun observeLocations(locationRequestConfig: LocationRequestConfig): Flow<LocationResult2> = flow {
        val activity = activityLifecycleMonitor.getActivity()
        val locationService = ContextCompat.getSystemService(activity, LocationManager::class.java)
        // HIGH maps to GPS, MEDIUM and LOW both map to the network provider, and UNSPECIFIED maps
        // to the passive provider; for example, a MEDIUM request checks and listens to the network
        // provider.
        val provider = when (locationRequestConfig.accuracy) {
            LocationRequestConfig.Accuracy.HIGH -> LocationManager.GPS_PROVIDER
            LocationRequestConfig.Accuracy.MEDIUM, LocationRequestConfig.Accuracy.LOW -> LocationManager.NETWORK_PROVIDER
            LocationRequestConfig.Accuracy.UNSPECIFIED -> LocationManager.PASSIVE_PROVIDER
        }

        if (locationService == null) {
            emit(LocationResult2.Error(RequestLocationException.LocationFailure.INSTANCE))
            return@flow
        }

        // allProviders is also passed into the error, so the caller sees which providers exist
        // when the chosen one is missing.
        if (!locationService.allProviders.contains(provider)) {
            val result = LocationResult2.Error(
                RequestLocationException.LocationProviderUnavailable(provider, locationService.allProviders)
            )
            emit(result)
            return@flow
        }

        // Only a false answer from requestEnableLocationService stops the flow; after a true
        // answer, updates are requested without checking the enabled state again.
        if (!locationService.isProviderEnabled(provider)) {
            // provider is disabled, ask to enable it
            val enabled = requestEnableLocationService(locationService, provider)
            if (!enabled) {
                emit(LocationResult2.Error(RequestLocationException.LocationCancelled.INSTANCE))
                return@flow
            }
        }

        val timeout = locationRequestConfig.timeoutMillis
        val flow = getLocationManagerLocation(locationService, provider, locationRequestConfig)

        // The first lambda forwards each result downstream; the second is the handler for
        // timeoutMillis running out and emits LocationTimeout.
        flow.collectWithTimeout(timeout,
            { emit(it) },
            { emit(LocationResult2.Error(RequestLocationException.LocationTimeout.INSTANCE)) }
        )

    }

    @SuppressLint("MissingPermission")
    private fun getLocationManagerLocation(
        locationManager: LocationManager,
        provider: String,
        locationRequestConfig: LocationRequestConfig
    ): Flow<LocationResult2> = callbackFlow {
        val listener = LocationListener { location -> trySend(LocationResult2.Success(location)) }
        // A minimum time of 0 ms and a minimum distance of 0 m ask for every update the provider
        // produces, delivered on the main looper.
        locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        // Suspends until the collector cancels, for example on timeout or after taking a first
        // value, then unregisters the listener so the provider stops reporting.
        awaitClose { locationManager.removeUpdates(listener) }
    }

}
