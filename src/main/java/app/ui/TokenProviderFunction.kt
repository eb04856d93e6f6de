package app.ui

import app.messaging.FcmTokenStore

/** Reference to [FcmTokenStore.fetchToken]. */
class TokenProviderFunction(private val receiver: FcmTokenStore) : suspend () -> Any? {
    /**
     * Suspends in fetchToken and returns its result untyped as Any?.
     */
    override suspend fun invoke(): Any? = receiver.fetchToken()
}
