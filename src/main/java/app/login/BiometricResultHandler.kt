/*
 * Routes the outcome of a biometric prompt. Success dismisses the dialog and sends the login
 * request, a declined challenge replaces any dialog with a retry-or-login choice, and any other
 * failure cancels the challenge and dismisses the dialog.
 */
package app.login

import welbemex.kurogo.activity.HostActivity
import launcher.ActivityLauncher
import kotlinx.coroutines.launch
import welbemex.kurogo.biometric.BiometricChallenger
import welbemex.kurogo.extensions.dismissSafely

class BiometricResultHandler(
    val controller: BiometricLoginController,
    val activity: HostActivity,
    val url: String
) : (BiometricChallenger.Result) -> Unit {

    override fun invoke(biometricResult: BiometricChallenger.Result) {
        if (biometricResult is BiometricChallenger.Result.Success) {
            // Once the activity is finishing or destroyed, a success does nothing, so no login
            // request is sent.
            if (controller.activity.isFinishing || controller.activity.isDestroyed) {
                return
            }
            controller.coroutineScope.launch {
                DismissBiometricDialog(controller).execute()
            }

            // Runs right away and does not wait for the dismissal coroutine launched above.
            controller.doLoginRequest(controller.url)

        } else if ((biometricResult as? BiometricChallenger.Result.Failure)?.reason == BiometricChallenger.Result.Failure.Reason.CHALLENGE_DECLINED) {
            // Clears the old dialog under the same lock that DismissBiometricDialog uses, before a
            // new dialog is shown.
            synchronized(controller) {
                controller.dialog?.dismissSafely()
                controller.dialog = null
            }
            // launch the dialog with Retry and Login actions
            controller.dialog = ActivityLauncher.launch(
                activity,
                RetryBiometricLogin(controller, activity, url),
                LoginFallback(controller, url)
            )
        } else {
            controller.biometricChallenger.cancelChallenge()
            controller.coroutineScope.launch {
                DismissBiometricDialog(controller).execute()
            }
        }
    }
}
