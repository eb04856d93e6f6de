package welbemex.kurogo.location

import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import welbemex.kurogo.R
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ActivityResult
import welbemex.kurogo.extensions.collectWithTimeout

class PlayServicesLocationProvider(
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResult: Flow<ActivityResult>
) : LocationSource {

    //region class methods

    /**
     * Check the location settings through Play services for the given request. Only the first
     * call starts the check; later calls wait for the same result.
     * @param locationRequest optional LocationRequest defining how location updates will be
     * requested
     */
    private suspend fun checkLocationSettings(
        locationRequest: LocationRequest?
    ) {
        val activity = activityLifecycleMonitor.getActivity()
        val context = activity.applicationContext
        // The first caller creates and stores the deferred before starting the check, so
        // concurrent callers find it and share one settings request.
        val deferred = locationDeferred ?: CompletableDeferred<Unit>().also {
            locationDeferred = it
            val settingsClient = LocationServices.getSettingsClient(context)
            val locationSettingsRequest = LocationSettingsRequest.Builder()
                .apply {
                    // With no request, the settings check is built without any location request.
                    if (locationRequest != null) addLocationRequest(locationRequest)
                }
                .setAlwaysShow(true)
                .build()
            settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnCompleteListener(LocationSettingsListener(this@PlayServicesLocationProvider, it))
        }
        deferred.await()
    }

    /**
     * Resolve location settings through user interaction
     * @param exception ResolvableApiException instance returned by a Play Services request in
     * response to unsatisfied location settings
     */
    private suspend fun resolveLocationSettings(exception: ResolvableApiException): Boolean {
        // Stored before the dialog starts so concurrent resolutions wait for the same user answer
        // instead of opening a second dialog.
        val deferred = settingsDeferred ?: CompletableDeferred<Boolean>().also {
            settingsDeferred = it
            /*
             * Get an activity and request code so that we can handle the result of the User
             * dialog to enable settings
             */
            val activity = activityLifecycleMonitor.getActivity()
            val requestCode = activity.resources.getInteger(
                R.integer.play_services_location_service_resolution_request_code
            )
            /*
             * Create a flow over the activity results that match our request code
             */
            val flow = LocationEnabledFlow(ActivityResultFlow(activityResult.filterNotNull(), requestCode))
            exception.startResolutionForResult(activity, requestCode)
            // Suspends until the first result with this request code arrives, and stops collecting
            // after it.
            val result = try {
                flow.first()
            } catch (e: Throwable) {
                // Cleared and failed so waiting and later resolutions do not hang.
                settingsDeferred = null
                it.completeExceptionally(e)
                throw e
            }
            // Cleared before completing so a later resolution can show the dialog again.
            settingsDeferred = null
            it.complete(result)
        }
        return deferred.await()
    }

    /**
     * Flow of location results delivered by Play services for the given request
     */
    private fun getPlayServicesLocation(locationRequest: LocationRequest): Flow<LocationResult2> =
        callbackFlow {
            val client = LocationServices.getFusedLocationProviderClient(activityLifecycleMonitor.getActivity())
            val callback = object : LocationCallback() {
                override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
                    // Results without a last location are skipped, and trySend drops a fix the
                    // channel cannot accept rather than blocking the callback.
                    result.lastLocation?.let { trySend(LocationResult2.Success(it)) }
                }
            }
            client.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
            // Keeps the flow open until the collector cancels, then unregisters the callback so
            // updates stop.
            awaitClose { client.removeLocationUpdates(callback) }
        }

    /**
     * Collect locations for the current location request. Accepts a FlowCollector to send
     * LocationResult objects back to the implementation API
     */
    private suspend fun collectLocations(
        locationRequest: LocationRequest,
        config: LocationRequestConfig,
        collector: FlowCollector<LocationResult2>
    ) {
        val flow = getPlayServicesLocation(locationRequest)
        // On timeout an error result is emitted rather than an exception thrown.
        flow.collectWithTimeout(config.timeoutMillis, {
            collector.emit(it)
        }, {
            collector.emit(
                LocationResult2.Error(
                    RequestLocationException.LocationTimeout.INSTANCE
                )
            )
        })
    }

    /**
     * Observe location results for the given request configuration
     */
    override fun observeLocations(locationRequestConfig: LocationRequestConfig): Flow<LocationResult2> =
        LocationRequest.create().apply {
            setPriority(
                when (locationRequestConfig.accuracy) {
                    LocationRequestConfig.Accuracy.HIGH -> LocationRequest.PRIORITY_HIGH_ACCURACY
                    LocationRequestConfig.Accuracy.MEDIUM -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                    LocationRequestConfig.Accuracy.LOW -> LocationRequest.PRIORITY_LOW_POWER
                    // No-power priority only delivers locations computed for other clients.
                    LocationRequestConfig.Accuracy.UNSPECIFIED -> LocationRequest.PRIORITY_NO_POWER
                }
            )
            setInterval(locationRequestConfig.intervalMillis)
            setFastestInterval(locationRequestConfig.fastestIntervalMillis)
            setSmallestDisplacement(locationRequestConfig.minimumDistanceMeters)
        }.let {
            flow {
                try {
                    // Settings are checked first so an unsatisfied setting throws before any
                    // updates are requested.
                    checkLocationSettings(it)
                    collectLocations(it, locationRequestConfig, this)
                } catch (e: Throwable) {
                    // Only a resolvable settings failure is handled here, and any other error,
                    // including cancellation, is rethrown to the collector.
                    if (e is ApiException && e.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
                        if (resolveLocationSettings(e as ResolvableApiException)) {
                            // After a successful resolution, updates start without repeating the
                            // settings check.
                            collectLocations(it, locationRequestConfig, this)
                        } else {
                            // If the user declines, one error result is emitted and the flow
                            // completes.
                            emit(LocationResult2.Error(RequestLocationException.LocationCancelled.INSTANCE))
                        }
                    } else {
                        throw e
                    }
                }
            }
        }
    //endregion class methods

    internal var locationDeferred: CompletableDeferred<Unit>? = null
    private var settingsDeferred: CompletableDeferred<Boolean>? = null
}
