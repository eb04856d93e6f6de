/*
 * Tries a biometric prompt for the controller's activity on the main dispatcher and calls
 * onFallback only if no prompt could be issued.
 */
package app.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task for attemting to use biometric login
 */
class TryBiometricLoginTask(
    val controller: BiometricLoginController,
    val url: String,
    val onFallback: () -> Unit
) {
    suspend fun execute() = withContext(Dispatchers.Main) {
        if (!BiometricLoginController.tryBiometricLogin(controller, controller.activity, url)) {
            onFallback()
        }
    }
}
