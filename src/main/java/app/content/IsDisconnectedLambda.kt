package app.content

import welbemex.kurogo.network.NetworkStatus

/**
 * Whether the given network status is anything other than connected.
 */
internal class IsDisconnectedLambda {
    suspend operator fun invoke(status: NetworkStatus): Boolean {
        // Any status other than Connected counts as disconnected.
        return status !is NetworkStatus.Connected
    }
}
