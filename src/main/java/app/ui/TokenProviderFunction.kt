package app.ui

import app.messaging.FcmTokenStore

/** Reference to [FcmTokenStore.getToken]. */
class TokenProviderFunction(private val receiver: FcmTokenStore) : suspend () -> Any? {
    /**
     * Suspends in getToken and returns its result untyped as Any?.
     */
    override suspend fun invoke(): Any? = receiver.getToken()
}
