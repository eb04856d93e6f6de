package welbemex.kurogo.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import welbemex.kurogo.BR
import timber.log.Timber
import wd.Event
import wd.MutableEvent

/**
 * This class can be used to obtain information about the current connectivity status of the device.
 *
 * Basic usage:
 * - Use [currentNetworkStatus] for the last status reported by the network callback
 * - Use [hasConnectivity] to check the active network right now; changes are announced through data binding
 * - Observe [networkStatusEvent] to receive every status change
 */
class NetworkMonitor(context: Context): BaseObservable() {

    /**
     * The application context outlives any Activity or Service that was passed in, so the
     * registered callback never holds on to a shorter-lived context.
     */
    private val applicationContext: Context = context.applicationContext

    /**
     * Stays null until the first callback fires, and only the callback sets it.
     */
    var currentNetworkStatus: NetworkStatus? = null
        private set

    /**
     * Returns `true` when a connection to a network exists and the [NetworkInfo] of
     * [ConnectivityManager.getActiveNetworkInfo] is `connected`.
     *
     * Returns `false` when no [ConnectivityManager] or no active network is available.
     */
    @get:Bindable
    val hasConnectivity: Boolean
        get() {
            // Queries the active network on every read instead of using currentNetworkStatus, so
            // the two can differ.
            return getConnectivityManager()?.let {
                it.activeNetworkInfo?.isConnected
            } ?: false
        }

    private val _networkStatusEvent = MutableEvent<NetworkStatus>()

    /**
     * Emits every time the network callback reports a change.
     */
    val networkStatusEvent: Event<NetworkStatus> = _networkStatusEvent

    private fun getConnectivityManager(): ConnectivityManager? {
        return ContextCompat.getSystemService(
            applicationContext,
            ConnectivityManager::class.java
        )
    }

    /**
     * Created on first use, which is the registration in init.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        MonitorNetworkCallback()
    }

    init {
        // Without a manager nothing is registered, so currentNetworkStatus stays null and
        // networkStatusEvent never emits.
        getConnectivityManager()?.let {
            it.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        }
    }

    inner class MonitorNetworkCallback : ConnectivityManager.NetworkCallback() {

        private val availableNetworks = mutableSetOf<Network>()

        /**
         * Locks on the callback instance, so the four handlers run one at a time and each emits
         * the status it just set.
         */
        @Synchronized
        override fun onLost(network: Network) {
            Timber.d("onLost()")
            availableNetworks.remove(network)
            if (availableNetworks.isNotEmpty()) return
            currentNetworkStatus = NetworkStatus.Disconnected(NetworkStatus.Disconnected.Reason.LOST)
            // Bound views then re-read hasConnectivity, which asks the manager again.
            notifyPropertyChanged(BR.hasConnectivity)
            // The `!!` holds because the value was assigned just above, inside the same lock.
            _networkStatusEvent.emit(currentNetworkStatus!!)
        }

        @Synchronized
        override fun onUnavailable() {
            Timber.d("onUnavailable()")
            currentNetworkStatus = NetworkStatus.Disconnected(NetworkStatus.Disconnected.Reason.UNAVAILABLE)
            notifyPropertyChanged(BR.hasConnectivity)
            _networkStatusEvent.emit(currentNetworkStatus!!)
        }

        @Synchronized
        override fun onAvailable(network: Network) {
            Timber.d("onAvailable()")
            availableNetworks.add(network)
            currentNetworkStatus = NetworkStatus.Connected(NetworkStatus.Connected.Reason.OTHER)
            notifyPropertyChanged(BR.hasConnectivity)
            _networkStatusEvent.emit(currentNetworkStatus!!)
        }

        @Synchronized
        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            Timber.d("onBlockedStatusChanged(), blocked: $blocked")
            // Unblocking counts as Connected(UNBLOCKED) without checking whether another network
            // is active.
            currentNetworkStatus = if(blocked) NetworkStatus.Disconnected(NetworkStatus.Disconnected.Reason.BLOCKED) else NetworkStatus.Connected(NetworkStatus.Connected.Reason.UNBLOCKED)
            notifyPropertyChanged(BR.hasConnectivity)
            _networkStatusEvent.emit(currentNetworkStatus!!)
        }

    }

}
