/*
 * Follows one location request from end to end. The cached repository asks a permission-aware
 * provider, which uses the platform LocationManager because Play services are missing. The fix
 * that Robolectric simulates must come back from getLocation and must also be stored for
 * cachedLocation. Everything runs inside runBlocking on one thread, so the lookup only advances
 * when the test yields, and idling the main looper delivers the platform callbacks.
 */
package welbemex.kurogo.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.common.GoogleApiAvailability
import app.ui.ActivityProbe
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.HostActivity

@RunWith(RobolectricTestRunner::class)
class LocationRepositoryTest {

    @Test
    fun aLocationFromLocationManagerIsCachedForApiCalls() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Granted so that the permission-aware provider goes on to request a location.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The manifest's Play services version tag (G8 §5); Play services stay missing, so LocationManager serves.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) }
        val monitor = ActivityLifecycleMonitor()
        // The monitor is registered before the activity is built so that it sees the activity's
        // whole lifecycle, which ActivityProbe relies on below.
        context.registerActivityLifecycleCallbacks(monitor)
        Robolectric.buildActivity(HostActivity::class.java).setup()
        val locationManager = context.getSystemService(LocationManager::class.java)
        // The GPS provider is enabled so that LocationManager can serve requests for it and
        // deliver the simulated fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val provider = PermissionAwareLocationProvider(
            LocationRepository(context, monitor, HostActivity.activityResults),
            ActivityProbe(monitor),
        )
        val prefs = context.getSharedPreferences("location-test", Context.MODE_PRIVATE)
        val config = LocationRequestConfig(LocationRequestConfig.Accuracy.HIGH, 0f, null)
        // A 60-second maximum age, a clock fixed at 1000 ms and a preferences file of its own, so
        // no cached location is shared with other tests.
        val repository = LocationRepository2(provider, config, 60_000L, { 1_000L }, { prefs })
        // async on runBlocking's single thread: the lookup only starts once the test suspends.
        val lookup = async { repository.getLocation() }
        // Alternating yields and idles lets the lookup get as far as registering for updates
        // before the location is simulated.
        repeat(5) { yield(); shadowOf(Looper.getMainLooper()).idle() }

        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 42.37
            longitude = -71.11
        })
        shadowOf(Looper.getMainLooper()).idle()

        // The cast fails the test if the result is anything other than Success.
        val location = (lookup.await() as LocationResult2.Success).location
        assertEquals(42.37, location.latitude, 1e-9)
        // Reading the cache rather than the returned value shows that the fix was also stored.
        assertEquals(-71.11, (repository.cachedLocation() as LocationResult2.Success).location.longitude, 1e-9)
    }
}
