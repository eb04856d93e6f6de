/*
 * Runs when the user picks normal login instead of retrying biometric login.
 */
package app.login

import app.url.KgoUrlCreator
import kotlinx.coroutines.launch

/**
 * Fallback to normal login mechanism
 */
class LoginFallback(
    val controller: BiometricLoginController,
    val url: String
) : () -> Unit {

    override fun invoke() {
        val logoutUrl = KgoUrlCreator.create(url)?.getFirstParam("_kgologin_authority")
            ?.let { LogoutManager.LogoutUrls.buildLogoutUrl(it) }
        // Needs both a callback and a logout URL built from the _kgologin_authority parameter;
        // otherwise it signs out through ParseUrlParamsTask.
        if (controller.fallbackCallback != null && logoutUrl != null) {
            controller.fallbackCallback.invoke(logoutUrl)
        } else {
            controller.coroutineScope.launch { ParseUrlParamsTask(url).execute() }
        }
    }
}
