/*
 * Picks a location source each time the returned flow is collected. If Google Play services
 * reports availability code 0, it uses the Play services provider and switches to the
 * activity-based provider if that flow throws; any other code goes straight to the activity-based
 * provider. Each provider is built lazily on first use and then reused. Both share the lifecycle
 * monitor and a read-only view of the activity result flow.
 */
package welbemex.kurogo.location

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ActivityResult
import welbemex.kurogo.activity.LocationSettingsRequester

class LocationRepository(
    context: Context,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    activityResult: MutableSharedFlow<ActivityResult>
) : LocationSource
{
    // Upcast to Flow so the providers below get only a read-only view of the shared flow.
    private val activityResult: Flow<ActivityResult> = activityResult

    private val context: Context = context.applicationContext

    private val repositoryLazy : Lazy<LocationSource> = lazy {
        PlayServicesLocationProvider(activityLifecycleMonitor, this.activityResult)
    }

    private val sourceLazy : Lazy<LocationSource> = lazy {
        // getActivity is passed as a function reference, not as an activity looked up here.
        val settingsRequester = LocationSettingsRequester(this.activityResult, activityLifecycleMonitor::getActivity)
        ActivityLocationProvider(activityLifecycleMonitor, settingsRequester::isProviderEnabled)
    }

    override fun observeLocations(locationRequestConfig: LocationRequestConfig): Flow<LocationResult2> = channelFlow {
        // Availability is checked each time the flow is collected; 0 selects the Play services provider
        val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

        if (availability == 0) {
            // catch only sees errors from upstream, so results sent before a failure stay
            // delivered and the fallback's results follow them.
            repositoryLazy.value.observeLocations(locationRequestConfig)
                .catch {
                    // On failure, fall back to the activity-based provider
                    sourceLazy.value.observeLocations(locationRequestConfig).collect { send(it) }
                }
                .collect { send(it) }
        } else {
            sourceLazy.value.observeLocations(locationRequestConfig).collect { send(it) }
        }
    }
}
