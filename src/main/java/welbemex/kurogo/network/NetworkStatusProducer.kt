/*
 * Turns connectivity callbacks into NetworkStatus values sent into a coroutine producer channel.
 * produce looks up the ConnectivityManager and registers a StatusNetworkCallback for networks with
 * the internet capability. It then sends a starting status taken from the active network, and
 * suspends until the channel closes, when it unregisters the callback. The callback reports loss,
 * unavailability and blocking as Disconnected only when isNetworkConnected finds no connected
 * active network, so losing one of several networks sends nothing.
 */
package welbemex.kurogo.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Use to produce a flow that emits if the connection status is 
 * connected or disconnected.
 */
class NetworkStatusProducer(private val context: Context) {
    suspend fun produce(producerScope: ProducerScope<NetworkStatus>) {
        // Without a ConnectivityManager, produce returns at once, having registered nothing and
        // sent nothing.
        val connectivityManager =
            ContextCompat.getSystemService(
                context.applicationContext,
                ConnectivityManager::class.java
            ) ?: return
        val networkCallback = StatusNetworkCallback(context, producerScope)
        connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NET_CAPABILITY_INTERNET).build(),
                networkCallback
        )
        // The starting value comes from the active network, so collectors get a status even if no
        // callback fires.
        producerScope.trySend(
            if (isNetworkConnected(context))
                NetworkStatus.Connected(NetworkStatus.Connected.Reason.OTHER)
            else
                NetworkStatus.Disconnected(NetworkStatus.Disconnected.Reason.UNAVAILABLE)
        )
        // Suspends until the channel is closed or the producer is cancelled; unregistering here
        // stops callbacks from sending into a closed channel.
        producerScope.awaitClose {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    private class StatusNetworkCallback(
        private val context: Context,
        private val producerScope: ProducerScope<NetworkStatus>
    ) : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            if (!isNetworkConnected(context)) {
                submitState(
                    NetworkStatus.Disconnected(
                        NetworkStatus.Disconnected.Reason.LOST
                    )
                )
            }
        }

        override fun onUnavailable() {
            super.onUnavailable()
            if (!isNetworkConnected(context)) {
                submitState(
                    NetworkStatus.Disconnected(
                        NetworkStatus.Disconnected.Reason.UNAVAILABLE
                    )
                )
            }
        }

        override fun onAvailable(network: Network) {
            submitState(
                NetworkStatus.Connected(
                    NetworkStatus.Connected.Reason.OTHER
                )
            )
        }

        /**
         * Unblocking is always reported as Connected. Blocking is reported only when no active
         * network is connected, so a block while another network stays connected sends nothing.
         */
        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            when {
                !blocked -> {
                    submitState(
                        NetworkStatus.Connected(
                            NetworkStatus.Connected.Reason.UNBLOCKED
                        )
                    )
                }
                blocked && !isNetworkConnected(context) -> {
                    submitState(
                        NetworkStatus.Disconnected(
                            NetworkStatus.Disconnected.Reason.BLOCKED
                        )
                    )
                }
            }
        }

        /**
         * The trySend result is ignored, so a state is dropped, not waited on, when the channel is
         * full or closed.
         */
        private fun submitState(state: NetworkStatus) {
            producerScope.trySend(state)
        }

    }

    companion object {
        /**
         * Checks if the network is connected.
         * @param context to access [applicationContext].
         * @return `true` if the active network is connected, `false` otherwise or if it cannot be determined.
         */
        fun isNetworkConnected(context: Context): Boolean {
            val connectivityManager =
                ContextCompat.getSystemService(
                    context.applicationContext,
                    ConnectivityManager::class.java
                )
            // activeNetworkInfo is null when there is no default network; a missing manager or
            // info gives false.
            val networkInfo = connectivityManager?.activeNetworkInfo
            return networkInfo?.isConnected ?: false
        }

    }
}
