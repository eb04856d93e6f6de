/*
 * Sends the user to the system location settings screen and suspends until a matching activity
 * result arrives on the shared activityResult flow. isProviderEnabled checks a provider first and
 * starts LocationDialogCoroutine only when that provider is off, then reads the provider state
 * again.
 */
package welbemex.kurogo.activity

import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import app.resources3.DimenRes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import welbemex.kurogo.location.ActivityMonitorRef

class LocationSettingsRequester(
    val activityResult: Flow<ActivityResult?>,
    val getActivity: ActivityMonitorRef,
) {
    var settingsResult: CompletableDeferred<Unit>? = null

    suspend fun ensureLocationEnabled() {
        val activity = getActivity()

        with(activity) {
            val intentRequestCode = resources.getInteger(DimenRes.enable_location_services_in_settings_request_code)

            // Only results whose request code equals the one read from resources end this wait;
            // null entries and results for other requests are skipped.
            val resultFlow = activityResult.filterNotNull().filter { it.requestCode == intentRequestCode }

            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).also { intent ->
                startActivityForResult(intent, intentRequestCode)

                // wait for the settings screen to report back
                resultFlow.first()
            }
        }
    }

    /**
     * coroutineScope waits for LocationDialogCoroutine to finish, so the provider is read again
     * only after the dialog flow ends.
     */
    suspend fun isProviderEnabled(locationManager: LocationManager, provider:String): Boolean {
        if (locationManager.isProviderEnabled(provider)) return true

        coroutineScope {
            LocationDialogCoroutine(this@LocationSettingsRequester).run(this)
        }

        // This second check reflects whatever the user changed while the dialog flow ran.
        return locationManager.isProviderEnabled(provider)
    }
}
