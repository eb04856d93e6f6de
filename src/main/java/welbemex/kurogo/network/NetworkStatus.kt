package welbemex.kurogo.network

/**
 * Sealed class representing the connectivity status published by [NetworkMonitor] and [NetworkStatusProducer].
 * Its subclasses are used to keep track of whether the device has connectivity or not.
 */
sealed class NetworkStatus {
    /**
     * Data class representing a *Connected* state of the current network status.
     * Used by the `onAvailable` and `onBlockedStatusChanged` callbacks.
     *
     * @param reason enum value identifying which event caused [NetworkStatus.Connected].
     */
    data class Connected(val reason: Reason): NetworkStatus() {
        /**
         * UNBLOCKED comes only from an unblocked report. OTHER covers onAvailable and a connected
         * initial check in produce.
         */
        enum class Reason {
            UNBLOCKED,
            OTHER
        }
    }

    /**
     * Data class representing a *Disconnected* state of the current network status.
     * Used by the `onLost`, `onUnavailable` and `onBlockedStatusChanged` callbacks.
     *
     * @param reason enum value identifying which event caused [NetworkStatus.Disconnected].
     */
    data class Disconnected(val reason: Reason): NetworkStatus() {
        /**
         * Each value names the callback or check that produced the state, so collectors can tell
         * them apart.
         */
        enum class Reason {
            /* onBlockedStatusChanged reported the network as blocked */
            BLOCKED,
            /* onLost */
            LOST,
            /* onUnavailable, or no connection when producing starts */
            UNAVAILABLE
        }
    }
}
