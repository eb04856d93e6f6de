/*
 * Stores per-authority state from a login API response, then invokes the caller's callback. The
 * stored state is the logout URL, user attributes, refresh-user URL and app lock settings. init
 * must run first to supply the preferences getter, coroutine scope and app lock repository getter,
 * and onLoginResponse throws otherwise. Each preference key is a template with the authority
 * formatted in, so authority "x" gets keys such as "logout-token-x". When the response's login
 * options include clearSessionData, cookies are flushed on the scope before the callback runs;
 * otherwise the callback runs at once on the calling thread.
 */
package app.login

import android.content.SharedPreferences
import app.cookies.flushAppCookies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.kurogo.api.updated.LoginApiResponse
import welbemex.kurogo.applock.AppLockRepository
import welbemex.kurogo.extensions.toObjectNode

/**
 * When a login API response comes back, this object handles the response, such as storing the
 * logout API URL for later use.
 */
object LoginResponseHandler {
    /**
     * The API to log out from the current authority
     */
    private const val LOGOUT_TOKEN_KEY = "logout-token-%s"

    /**
     * The user attributes, which could contain helpful info like user's name
     */
    private const val USER_ATTRIBUTES_KEY = "user-attributes-%s"

    /**
     * The API to refresh the user's current state
     */
    private const val REFRESH_USER_API_URL_KEY = "refresh-user-api-url-%s"

    /**
     * Held as a getter rather than an instance, so the preferences are fetched again on every
     * write below.
     */
    internal lateinit var getGlobalPreferences: () -> SharedPreferences

    private lateinit var coroutineScope: CoroutineScope

    private lateinit var getAppLockRepository: () -> AppLockRepository

    /**
     * Set only by init; it lets onLoginResponse fail with a clear message instead of reading
     * unassigned lateinit fields.
     */
    internal var initialized = false

    fun init(
        getGlobalPreferences: () -> SharedPreferences,
        coroutineScope: CoroutineScope,
        getAppLockRepository: () -> AppLockRepository
    ) {
        this.getGlobalPreferences = getGlobalPreferences
        this.coroutineScope = coroutineScope
        this.getAppLockRepository = getAppLockRepository
        initialized = true
    }

    fun onLoginResponse(loginApiResponse: LoginApiResponse, loginCallback: () -> Unit) {
        if (!initialized) {
            throw Exception("Call init() first to initialize this object with dependencies")
        }
        // A response with no authority skips every per-authority block and goes straight to the
        // cookie and callback step.
        loginApiResponse.authority?.let {
            when (loginApiResponse.actionType) {
                LoginApiResponse.ActionType.LOGIN -> {
                    val editor = getGlobalPreferences().edit()
                    editor.putString(LOGOUT_TOKEN_KEY.format(it), loginApiResponse.logoutApiUrl)
                    editor.apply()
                }
                // Any action type other than LOGIN and LOGOUT leaves the stored logout token
                // untouched.
                LoginApiResponse.ActionType.LOGOUT -> {
                    val editor = getGlobalPreferences().edit()
                    editor.remove(LOGOUT_TOKEN_KEY.format(it))
                    editor.apply()
                }
                else -> {
                }
            }
        }

        // Determine the app lock configuration for this authority and store it
        loginApiResponse.authority?.let {
            // Zero or negative timeouts count as absent, so a timeout of 0 removes the authority's
            // app lock config instead of storing one.
            val appLockTimeoutSeconds =
                    loginApiResponse.appLockTimeoutSeconds?.takeIf { timeout -> timeout > 0 }
            getAppLockRepository().apply {
                if (appLockTimeoutSeconds != null) {
                    setConfig(
                            AppLockRepository.AppLockAuthorityConfig(
                                    kgoAuthority = it,
                                    timeoutInSeconds = appLockTimeoutSeconds,
                                    isBiometricRequired = loginApiResponse.isBiometricRequiredForUnlock,
                                    isInvalidateOnBiometricConfigurationChange =
                                            loginApiResponse.isAuthRequiredAfterBiometricChange
                            )
                    )
                } else {
                    removeAuthority(it)
                }
            }
        }

        loginApiResponse.authority?.let {
            // Unlike the logout token, any action that is not LOGIN clears the stored attributes,
            // including types other than LOGOUT.
            if (loginApiResponse.actionType == LoginApiResponse.ActionType.LOGIN) {
                val editor = getGlobalPreferences().edit()
                editor.putString(
                        USER_ATTRIBUTES_KEY.format(it),
                        loginApiResponse.userAttributes.toObjectNode().toString()
                )
                editor.apply()
            } else {
                val editor = getGlobalPreferences().edit()
                editor.remove(USER_ATTRIBUTES_KEY.format(it))
                editor.apply()
            }
        }

        loginApiResponse.authority?.let {
            val refreshUserApiUrl = loginApiResponse.refreshUserStateApiUrl
            // A LOGIN without a refresh URL also removes any URL stored by an earlier login for
            // this authority.
            if (loginApiResponse.actionType == LoginApiResponse.ActionType.LOGIN && refreshUserApiUrl != null
            ) {
                val editor = getGlobalPreferences().edit()
                editor.putString(REFRESH_USER_API_URL_KEY.format(it), refreshUserApiUrl)
                editor.apply()
            } else {
                val editor = getGlobalPreferences().edit()
                editor.remove(REFRESH_USER_API_URL_KEY.format(it))
                editor.apply()
            }
        }

        // With clearSessionData the callback is launched asynchronously after flushAppCookies, so
        // onLoginResponse may return before the callback has run.
        if (loginApiResponse.loginOptions.contains("clearSessionData")) {
            coroutineScope.launch {
                flushAppCookies()
                loginCallback()
            }
        } else {
            loginCallback()
        }
    }
}
