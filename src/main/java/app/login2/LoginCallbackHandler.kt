/*
 * Builds a callback URL from the return API parameter, appends the encoded login-origin and
 * referer URLs as query parameters, and passes the absolute URL plus the success or failure URL to
 * the onLogin lambda. It accepts both login and logout actions, but only when a non-blank return
 * API is present.
 */
package app.login2

import android.content.Context
import app.ui.LoginUrlLambda
import app.url.KgoUrlCreator
import app.nordara.RedirectPolicy

/**
 * Handles a login to process the callback API in the `return_api` and call the onLogin callback
 * with the resulting KgoUrl
 */
internal class LoginCallbackHandler(context: Context, onLogin: LoginUrlLambda): LoginParamsHandler {
    private val context = context.applicationContext

    private val onLogin: (String, String?) -> Unit = onLogin

    override fun accepts(loginParams: LoginParams): Boolean {
        return (!loginParams.returnApi.isNullOrBlank()
                && listOf("login", "logout").contains(loginParams.loginAction))
    }

    override fun handle(loginParams: LoginParams) {
        // Stops without calling onLogin if the creator yields no URL.
        val callbackKgoUrl = KgoUrlCreator.create(loginParams.returnApi) ?: return

        loginParams.loginFromUrl?.let {
            val encodedUrl = RedirectPolicy.encode(it)

            // A URL that RedirectPolicy does not encode is skipped, not added raw.
            if (encodedUrl != null) {
                callbackKgoUrl.addQueryParam("_kgologin_from_url", encodedUrl)
            }
        }

        loginParams.refererUrl?.let {
            val encodedUrl = RedirectPolicy.encode(it)

            if (encodedUrl != null) {
                callbackKgoUrl.addQueryParam("_kgologin_referer_url", encodedUrl)
            }
        }

        // If no absolute URL can be formed, onLogin is never called.
        val callbackApi = callbackKgoUrl.absoluteUrl ?: return

        onLogin(callbackApi, loginParams.loginUrlSuccessOrFailure)
    }

}
