/*
 * On a successful logout, removes the per-authority biometric opt-in entries from the shared
 * preferences returned by the supplied function.
 */
package app.login2

import androidx.core.content.edit
import app.biometric.dialog.BiometricOptInDialog
import timber.log.Timber
import app.ui.GlobalPreferencesFunction2

/**
 * Deletes info associated with the logged-in user (e.g. biometric opt-in data)
 */
internal class LogoutLoginParamsHandler(
    private val getSharedPreferences: GlobalPreferencesFunction2
): LoginParamsHandler {

    override fun accepts(loginParams: LoginParams): Boolean {
        return (loginParams.loginAction == "logout")
    }

    override fun handle(loginParams: LoginParams) {
        Timber.d("LogoutLoginParamsHandler.handleLogout()")

        // A failed logout leaves the stored entries untouched.
        if (loginParams.isSuccess) {
            val authKey = BiometricOptInDialog.buildHostTag(loginParams.authority)
            Timber.d("LogoutLoginParamsHandler.handleLogout(), authKey: $authKey")
            Timber.d("LogoutLoginParamsHandler.handleLogout(), authKey in prefs: ${getSharedPreferences().contains(authKey)}")

            // Removes both the host tag key and the same key prefixed with EncryptServiceV23 in
            // one edit; keys that are absent are ignored.
            getSharedPreferences().edit {
                remove(authKey)
                remove("EncryptServiceV23" + authKey)
            }
        }
    }

}
