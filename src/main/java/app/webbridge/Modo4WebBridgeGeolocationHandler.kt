/*
 * Serves the page's /watch and /unwatch geolocation requests by streaming location results from a
 * LocationSource back to one JavaScript callback. startObserving turns the enableHighAccuracy
 * parameter into a LocationRequestConfig and collects observeLocations in the bridge's coroutine
 * scope. For each non-null result, it sends latitude and longitude, or a BridgeError. The running
 * Job is kept in a companion WeakHashMap keyed by that scope, so a later handler for the same page
 * finds it and cancels it in stopObserving. locationProvider must be assigned before /watch is
 * handled.
 */
package app.webbridge

import welbemex.kurogo.activity.HostActivity
import app.nordara.DialogUtils
import app.errors.BridgeErrors
import app.errors.ExceptionBridgeError
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.R
import app.url.KgoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welbemex.kurogo.location.LocationRequestConfig
import welbemex.kurogo.location.LocationResult2
import welbemex.kurogo.location.LocationSource
import welbemex.kurogo.location.RequestLocationException
import org.json.JSONException
import org.json.JSONObject
import java.util.WeakHashMap

class Modo4WebBridgeGeolocationHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    /**
     * Reading this in startObserving before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationProvider: LocationSource
    // Each call gets a handler and a bridge of its own: the watch is kept for the page's scope,
    // which every bridge of the page shares, so unwatch stops the job the page's watch started.
    var locationJob: Job?
        get() = webBridgeRef?.get()?.let { locationJobs[it.coroutineScope] }
        set(job) { webBridgeRef?.get()?.let { locationJobs[it.coroutineScope] = job } }

    /**
     * Locks only this handler instance; a cleared bridge or any path other than /watch or /unwatch
     * returns without a callback.
     */
    @Synchronized
    override fun handle() {
        val webBridge = this.webBridgeRef?.get() ?: return

        when (path) {
            "/watch" -> startObserving(webBridge)

            "/unwatch" -> {
                stopObserving()
                Timber.d("Calling JavaScript callback after stopping")
                // Unwatch answers with a payload carrying neither params nor an error, even when
                // nothing was being watched.
                webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId))
            }
        }
    }

    fun startObserving(webBridge: ActivityBridge) {
        // Only the exact string "true" selects high accuracy with a 100f distance; null, "false"
        // or "TRUE" give medium accuracy and 1000f.
        val (accuracy, distanceBetweenUpdates) =
            if (mKgoUrl.getFirstParam("enableHighAccuracy") == "true") {
                welbemex.kurogo.location.LocationRequestConfig.Accuracy.HIGH to 100f
            } else {
                welbemex.kurogo.location.LocationRequestConfig.Accuracy.MEDIUM to 1000f
            }

        val timeBetweenUpdates = 10_000L

        val requestConfig =
            welbemex.kurogo.location.LocationRequestConfig(
                accuracy,
                distanceBetweenUpdates,
                timeBetweenUpdates,
            )

        // A job that has finished or been cancelled counts as not observing, so a new watch simply
        // starts.
        val isObserving = locationJob?.isActive == true
        // The config of a running observation is not kept, so it is always restarted
        val previousConfig: LocationRequestConfig? = null
        if (isObserving) {
            if (requestConfig == previousConfig) {
                Timber.d("Already observing location results with same config, not proceeding")
                return
            } else {
                Timber.d("Already observing location results with different config, stopping previous before starting new")
                stopObserving()
            }
        }

        Timber.d("Observing location results with config: $requestConfig")

        // Launching in the bridge's scope ties the job's life to that scope; besides
        // stopObserving, cancelling the scope also ends the watch.
        locationJob =
            locationProvider.observeLocations(requestConfig).filterNotNull().onEach { locationResult ->
                val callbackId = statusCallbackId

                when (locationResult) {
                    is LocationResult2.Success -> {
                        val returnValue = JSONObject()
                        try {
                            returnValue.put("latitude", locationResult.location.latitude)
                            returnValue.put("longitude", locationResult.location.longitude)
                            Timber.d("Calling JavaScript callback with updated location")
                            webBridge.onJavaScriptCallbackPayload(
                                JavaScriptCallbackPayload(
                                    callbackId,
                                    returnValue,
                                ),
                            )
                        } catch (e: JSONException) {
                            // A JSON failure is reported as an error on the same callback and does
                            // not stop the watch.
                            val bridgeError = ExceptionBridgeError.fromJSONException(e)
                            Timber.d("Error creating JSONObject with location result")
                            webBridge.onJavaScriptCallbackPayload(
                                JavaScriptCallbackPayload(
                                    callbackId,
                                    error = bridgeError,
                                ),
                            )
                        }
                    }

                    is LocationResult2.Error -> {
                        Timber.e(locationResult.error, "Location error")

                        when (locationResult.error) {
                            // Shows a dialog that answers the callback once it is clicked
                            is RequestLocationException.LocationCancelled -> {
                                // If the activity is gone, no dialog is shown and this result gets
                                // no answer.
                                val activity = this.activityRef?.get()
                                if (activity != null) {
                                    DialogUtils.showAlertWithClickListener(activity, activity.getString(R.string.location_title), activity.getString(R.string.location_perm_rqrd_body_no_retry), LocationDeniedClickListener(webBridge, this))
                                }
                            }

                            // Case for when we have issues getting a location this also covers when
                            // location is turned off, or permission has not been granted
                            is RequestLocationException.LocationFailure,
                            is RequestLocationException.LocationUnknown,
                            is RequestLocationException.LocationProviderUnavailable,
                            -> {
                                // These errors do not cancel the job, so later results can still
                                // reach the callback.
                                val bridgeError = BridgeErrors.get(254)
                                Timber.d(
                                    "Calling JavaScript callback because location services is unavailable or permission has not been granted",
                                )
                                webBridge.onJavaScriptCallbackPayload(
                                    JavaScriptCallbackPayload(
                                        callbackId,
                                        error = bridgeError,
                                    ),
                                )
                            }

                            // Case for when we timeout getting a location
                            is RequestLocationException.LocationTimeout -> {
                                // Cancelling from inside the job's own onEach does not abort this
                                // block, because no suspension point follows. The alert and
                                // callback below still run, but later results are not delivered.
                                stopObserving()
                                val activity = this.activityRef?.get()
                                if (activity != null) {
                                    val bridgeError = BridgeErrors.get(253)
                                    // The alert's listener does nothing: the page learns of the
                                    // timeout at once, not on click, and only while the activity
                                    // still exists.
                                    DialogUtils.showAlertWithClickListener(
                                        activity,
                                        bridgeError.title,
                                        bridgeError.message ?: "",
                                        { _, _ -> },
                                    )

                                    Timber.d("Calling JavaScript callback after location timeout")
                                    webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(callbackId, error = bridgeError))
                                }
                            }
                        }
                    }
                }
            }.launchIn(webBridge.coroutineScope)
    }

    @Synchronized
    fun stopObserving() {
        Timber.d("Stopping")
        this.locationJob?.cancel()
        // Assigning null goes through the setter and clears the page scope's entry; with the
        // bridge gone, both the cancel and the clear do nothing.
        this.locationJob = null
    }

    companion object {
        /**
         * Weak keys let an entry, and with it its Job reference, be dropped once the page's scope
         * is no longer strongly reachable.
         */
        private val locationJobs = WeakHashMap<CoroutineScope, Job?>()

        init {
            LogTags.tag(23, "Modo4WebBridgeGeolocationHandler")
        }
    }
}
