/*
 * Applies a login or logout API response to the view model, inside the lambda passed to
 * LoginResponseProcessor.onLoginResponse. It marks reauthentication as required after a biometric
 * change and cancels the pending job. It clears tokens on logout, or on a failed login when the
 * device is secure, and can open a biometric opt-in dialog. It then dismisses the active login
 * fragment and, for logins, stores the return URL as pending config.
 */
package app.content

import android.app.KeyguardManager
import android.content.Context
import app.login.LoginDialogLauncher
import app.login.LoginResponseHandler as LoginResponseProcessor
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import app.biometric.dialog.BiometricOptInDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import welbemex.kurogo.api.updated.LoginApiResponse

class LoginResponseHandler(private val viewModel: AppViewModel) {

    suspend fun handle(response: LoginApiResponse) {
        LoginResponseProcessor.onLoginResponse(response) {
            if ( response.isAuthRequiredAfterBiometricChange == true ) {
                viewModel.biometricKeystoreFacade.setReauthenticationRequired(true)
            }
            viewModel.job?.cancel()
            viewModel.loginTokenHandler.apply {
                // Login branches are reached only on a device with a secure keyguard, so on an
                // unsecured device only a logout clears tokens.
                val isDeviceSecure = (appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure
                val hasCheckedBiometricOptInForHost = sharedPreferences.contains(BiometricOptInDialog.buildHostTag(response.authority))
                val actionType = response.actionType
                val returnUrl = response.returnUrl
                // The first matching branch wins, which means a logout clears tokens whatever the
                // keyguard state.
                when {
                    actionType == LoginApiResponse.ActionType.LOGOUT -> clearTokens(response)
                    isDeviceSecure -> when {
                        actionType == LoginApiResponse.ActionType.LOGIN && !response.isSuccessful -> clearTokens(response)
                        actionType == LoginApiResponse.ActionType.LOGIN && response.isSuccessful -> {
                            // Offer biometric opt-in only once per host
                            if ( !response.loginToken.isNullOrBlank() && !returnUrl.isNullOrBlank() && !hasCheckedBiometricOptInForHost ) {
                                // The launch runs in the handler's scope on the main dispatcher,
                                // so handle does not wait for the dialog.
                                scope.launch(Dispatchers.Main) {
                                    LoginDialogLauncher(response, this@apply).launch()
                                }
                            }
                        }
                    }
                }
            }
            viewModel.loginContentPresenter.apply {
                activeFragment?.dismiss()
                activeFragment = null
            }
            if ( response.actionType == LoginApiResponse.ActionType.LOGIN ) {
                val appUrlProvider = KgoUrlCreator.getAppUrl
                val getBaseUrl = KgoUrlCreator.getBaseUrl
                // Both providers must be set before any URL is built; if either is missing, the
                // exception escapes handle.
                if ( appUrlProvider == null || getBaseUrl == null ) {
                    throw Exception("KgoUrlCreator.init() must be called before calling create()")
                }
                // A null return URL sets pendingConfig to null, which replaces any earlier value.
                viewModel.pendingConfig = response.returnUrl?.let {
                    KgoUrlImpl(it, appUrlProvider, getBaseUrl, KgoUrlCreator.getApplicationId)
                }
            }
        }
    }

}
