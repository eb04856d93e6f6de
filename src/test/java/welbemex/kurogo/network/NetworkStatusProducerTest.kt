/*
 * Checks the network status stream. NetworkStatusProducer pushes statuses into a callbackFlow, and
 * the test copies them into an unbounded channel so it can take them one at a time. The stream
 * must first report Connected, and then Disconnected with reason LOST once Robolectric's
 * connectivity manager reports the network lost.
 */
package welbemex.kurogo.network

import android.net.ConnectivityManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The offline banner's status stream, made as AppContainer.networkStatus makes it. */
@RunWith(RobolectricTestRunner::class)
class NetworkStatusProducerTest {
    @Test
    fun reportsConnectedThenLostWhenTheNetworkGoes() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // With UNLIMITED capacity, send never suspends the collector.
        val statuses = Channel<NetworkStatus>(Channel.UNLIMITED)
        val job = launch {
            callbackFlow { NetworkStatusProducer(context).produce(this) }.collect { statuses.send(it) }
        }

        assertEquals(NetworkStatus.Connected(NetworkStatus.Connected.Reason.OTHER), statuses.receive())

        // The active network is cleared before the callback fires, so the manager reports no
        // network while onLost runs.
        shadowOf(manager).setActiveNetworkInfo(null)
        // Fires onLost on every network callback that has been registered, including the
        // producer's.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }

        assertEquals(NetworkStatus.Disconnected(NetworkStatus.Disconnected.Reason.LOST), statuses.receive())
        // Cancelling the collection lets runBlocking return.
        job.cancel()
    }
}
