/*
 * Makes the shadow ConnectivityManager report a disconnected wifi network, starts the host
 * activity, and runs RequireInternetFunction on the app scope. The test waits for the "Not
 * connected" alert, then reports a connected network and calls onAvailable on every registered
 * callback. After that the function's job completes and the dialog is no longer showing.
 */
package app.ui

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.application.KurogoApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class OfflineDialogTest {
    @After fun stopKoinAfter() = stopKoin()

    /**
     * Arguments are detailed state null, type wifi, subtype 0, available true and the given state;
     * only the state differs between the two calls.
     */
    private fun network(state: NetworkInfo.State) = ShadowNetworkInfo.newInstance(
        null, ConnectivityManager.TYPE_WIFI, 0, true, state)

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        // Stops at the 5 s deadline without throwing, leaving the asserts that follow to report a
        // failure.
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun withoutANetworkTheNotConnectedDialogShowsUntilConnected() {
        val app = KurogoApplication.instance
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.DISCONNECTED))
        val container = app.appComponent as AppContainer
        Robolectric.buildActivity(HostActivity::class.java).setup()

        // Launched in the app scope, since the call does not complete until a connection is
        // reported.
        val waiting = container.appScope.launch { RequireInternetFunction(container)() }
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Not connected", shadowOf(dialog).title.toString())

        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.CONNECTED))
        // Changing the network info does not notify callbacks here, so onAvailable is called by
        // hand on each registered callback.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idleUntil { waiting.isCompleted }
        assertFalse(dialog.isShowing)
        assertTrue(waiting.isCompleted)
    }
}
