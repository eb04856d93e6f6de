/*
 * Holds the shared state of one biometric login: the activity, the scope, the target url, the
 * login and fallback callbacks, a challenger and the retry dialog currently shown.
 * tryBiometricLogin starts a prompt whose result goes to BiometricResultHandler, and the other
 * login classes read and change this state.
 */
package app.login

import android.content.Context
import androidx.appcompat.app.AlertDialog
import welbemex.kurogo.activity.HostActivity
import app.biometric.createRequest
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.biometric.BiometricChallenger
import welbemex.kurogo.biometric.BiometricPromptChallenger

class BiometricLoginController(
    val activity: HostActivity,
    val coroutineScope: CoroutineScope,
    val url: String,
    val doLoginRequest: (String) -> Unit,
    val fallbackCallback: ((String) -> Unit)?
) {
    companion object {

        fun tryBiometricLogin(
            controller: BiometricLoginController,
            activity: HostActivity,
            url: String
        ): Boolean {
            val request = createRequest(controller.appContext)
            val biometricChallenger = controller.biometricChallenger
            // Returns false without prompting when the challenger cannot issue this request, so
            // that callers such as TryBiometricLoginTask fall back.
            if (biometricChallenger.canIssueChallenge(request)) {
                biometricChallenger.issueChallenge(
                    request,
                    activity,
                    BiometricResultHandler(controller, activity, url),
                )
                return true

            }
            return false
        }
    }

    val appContext: Context = activity.applicationContext

    /**
     * Built on first use, with the application context and this controller's scope.
     */
    val biometricChallenger: BiometricChallenger by lazy {
        BiometricPromptChallenger(appContext, coroutineScope, null)
    }

    /**
     * Replaced and cleared while holding a lock on this controller.
     */
    var dialog: AlertDialog? = null

}
