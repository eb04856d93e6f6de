/*
 * Cancels the controller's challenge, then dismisses and clears its dialog on the main dispatcher
 * while holding the controller lock.
 */
package app.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welbemex.kurogo.extensions.dismissSafely

/**
 * Cancel the biometric challenge and dismiss the biometric dialog
 */
class DismissBiometricDialog(val controller: BiometricLoginController) {
    suspend fun execute() = withContext(Dispatchers.Main) {
        controller.biometricChallenger.cancelChallenge()
        synchronized(controller) {
            controller.dialog?.dismissSafely()
            controller.dialog = null
        }
    }
}
