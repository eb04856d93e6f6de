/*
 * Holds the context, coroutine scope, preferences and activity getter used by the login flow. It
 * also removes an authority's stored token entries from the preferences.
 */
package app.login

import android.content.Context
import android.content.SharedPreferences
import app.biometric.dialog.BiometricOptInDialog
import app.ui.ActivityFunction2
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.api.updated.LoginApiResponse

class LoginSessionManager(
        context: Context,
        val scope: CoroutineScope,
        val sharedPreferences: SharedPreferences,
        val getActivity: ActivityFunction2
) {

    /**
     * Keeps the application context rather than the given one, so an Activity passed in is not
     * retained.
     */
    val appContext: Context = context.applicationContext
    fun clearTokens(response: LoginApiResponse) {
        val editor = sharedPreferences.edit()
        // Both removed keys derive from this host tag, one bare and one with a fixed prefix.
        val authority = BiometricOptInDialog.buildHostTag(response.authority)
        editor.remove(authority)
        editor.remove("EncryptServiceV23" + authority)
        editor.apply()
    }
}
