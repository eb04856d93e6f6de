/*
 * Starts another prompt with the same arguments; the Boolean result is ignored, so nothing happens
 * when no prompt can be shown.
 */
package app.login

import welbemex.kurogo.activity.HostActivity

/**
 * Functor for retrying biometric login
 */
class RetryBiometricLogin(
    val controller: BiometricLoginController,
    val activity: HostActivity,
    val url: String,
) : () -> Unit {

    override fun invoke() {
        BiometricLoginController.tryBiometricLogin(controller, activity, url)
    }
}
