/*
 * Builds an auth request configuration from the current API session's authentication data and the
 * URL creator's settings. It returns null when either the external login token URL or the
 * authority is missing.
 */
package app.ui

import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import host.AuthState

class LinkResolver(private val owner: AppContainer) {
    fun resolveAuthConfiguration(): AuthState.AuthRequestConfiguration? {
        val updateSubScreen = owner.apiSessionRepository.sharedState.value
        val auth = updateSubScreen?.authentication

        val appUrlVal = KgoUrlCreator.getAppUrl
        val baseUrlVal = KgoUrlCreator.getBaseUrl
        // Throws whenever the URL creator's app or base URL is unset, even when the session has no
        // authentication data and the result would otherwise be null.
        if (appUrlVal == null || baseUrlVal == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val urlEquals = auth?.externalLoginTokenUrl?.let { tokenUrl ->
            KgoUrlImpl(
                tokenUrl,
                appUrlVal,
                KgoUrlCreator.getBaseUrl
                    ?: throw UninitializedPropertyAccessException("lateinit property getBaseUrl has not been initialized"),
                KgoUrlCreator.getApplicationId
                    ?: throw UninitializedPropertyAccessException("lateinit property getApplicationId has not been initialized")
            )
        }
        val authUrl = auth?.authority

        // Both the token URL and the authority must be present; with either absent, for example a
        // null session state, the result is null.
        return if (urlEquals != null && authUrl != null) {
            AuthState.AuthRequestConfiguration(
                urlEquals,
                authUrl
            )
        } else null
    }
}
