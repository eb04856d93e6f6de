package app.login

import kotlinx.coroutines.launch

/**
 * Fallback to normal login mechanism
 */
class LoginFallback(
    val controller: BiometricLoginController,
    val url: String
) : () -> Unit {

    override fun invoke() {
        val logoutUrl = LogoutManager.LogoutUrls.buildLogoutUrl(url)
        // The callback gets the logout URL only when both exist; otherwise sign-out runs for the
        // original url.
        if (controller.fallbackCallback != null && logoutUrl != null) {
            controller.fallbackCallback.invoke(logoutUrl)
        } else {
            controller.coroutineScope.launch { ParseUrlParamsTask(url).execute() }
        }
    }
}
