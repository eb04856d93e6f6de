package app.ui

import app.messaging.FcmTokenStore

/** Reference to [FcmTokenStore.fetchToken]. */
class TokenProviderFunction(private val receiver: FcmTokenStore) : suspend () -> String? {
    /**
     * Suspends in fetchToken and returns its token (null when none).
     */
    override suspend fun invoke(): String? = receiver.fetchToken()
}
