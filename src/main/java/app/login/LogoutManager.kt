package app.login

import okhttp3.CacheControl
import timber.log.Timber
import app.http.AppDataReset
import app.url.KgoUrlCreator
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class LogoutManager {
    suspend fun signOutAuthority(kgoAuthority: String, returnUrls: MutableMap<String, String>) {
        // Failures are logged, not rethrown, so one failing authority does not cancel the sibling
        // sign-outs launched by SignOutAllJob.
        try {
            requestLogoutUrl(kgoAuthority)?.also {
                // A null result leaves the map unchanged for this authority.
                returnUrls[kgoAuthority] = it
            }
        } catch (e: Throwable) {
            Timber.d(e, "Error signing out from authority ${kgoAuthority}")
        }
    }

    /**
     * Suspends until LogoutCallback resumes the continuation. A missing stored token, or a request
     * that cannot be built, resumes it with an exception instead.
     */
    private suspend fun requestLogoutUrl(kgoAuthority: String): String? =
        suspendCoroutine { continuation ->
            LogoutUrls.buildLogoutUrl(kgoAuthority)?.also { url ->
                val callback = LogoutCallback(continuation, this@LogoutManager)
                val client = AppDataReset.client()
                AppDataReset.newRequestBuilder(url)?.also { builder ->
                    // Always go to the network for the logout request
                    client.newCall(
                        builder.build().newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build()
                    ).enqueue(callback)
                } ?: continuation.resumeWithException(Exception("Error building logout request for authority $kgoAuthority"))
            } ?: continuation.resumeWithException(Exception("Error getting logout API URL for authority $kgoAuthority"))
        }

    internal object LogoutUrls {
        /**
         * Get a URL for "logging out" from the given authority, to clear the login token.
         *
         * Ensures [LoginResponseHandler.init] has been called.
         */
        fun buildLogoutUrl(kgoAuthority: String): String? =
            when {
                // Thrown inside suspendCoroutine, so it reaches the catch in signOutAuthority.
                !LoginResponseHandler.initialized -> throw Exception("Call init() first to initialize this object with dependencies")
                else -> LoginResponseHandler.getGlobalPreferences().getString(
                    "logout-token-%s".format(kgoAuthority),
                    null
                )?.let { KgoUrlCreator.create(it) }?.absoluteUrl
            }
    }
}
