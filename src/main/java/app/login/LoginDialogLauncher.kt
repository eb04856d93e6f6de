/*
 * Builds a BiometricOptInDialog from a login response, passing its authority, login token and
 * return URL as arguments. It then shows the dialog on the activity that the session manager
 * supplies.
 */
package app.login

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.biometric.dialog.BiometricOptInDialog
import welbemex.kurogo.api.updated.LoginApiResponse

class LoginDialogLauncher(
        private val response: LoginApiResponse,
        private val sessionManager: LoginSessionManager
) {

    // Shows the dialog for the response's authority once the activity is available
    suspend fun launch() {
        val authority = response.authority
        val dialog = BiometricOptInDialog()
        val args = Bundle()
        args.putString("d", authority)
        args.putString("loginTokenAPI", response.loginToken)
        args.putString("returnURL", response.returnUrl)

        dialog.arguments = args
        // Requires getActivity() to return a FragmentActivity, because the cast throws otherwise;
        // "d" serves as both the authority argument key and the fragment tag.
        dialog.show(
                (sessionManager.getActivity() as FragmentActivity).supportFragmentManager,
                "d"
        )
    }
}
