/*
 * Turns a login action into a new web content request for the success or failure URL, forwarding
 * any referer as a header. It shows a generic error toast when that URL cannot be built. It
 * accepts every login action, with or without a return API, so its place in a handler list
 * matters.
 */
package app.login2

import android.content.Context
import android.widget.Toast
import app.http.HttpRequestParams
import app.resources3.StringResources
import app.ui.WebRequestLambda
import app.url.KgoUrlCreator
import welbemex.kurogo.content.WebContentRequest

/**
 * Handles a login request for a given content
 */
internal class LoginContentHandler(context: Context, makeNewContentRequest: WebRequestLambda): LoginParamsHandler {
    /**
     * Keeps the application context rather than the one passed in, which may be an activity.
     */
    private val context = context.applicationContext
    private val onContentRequest = makeNewContentRequest

    override fun accepts(loginParams: LoginParams): Boolean {
        return loginParams.loginAction == "login"
    }

    override fun handle(loginParams: LoginParams) {
        val urlToLoadAfterLogin = KgoUrlCreator.create(loginParams.loginUrlSuccessOrFailure)

        if (urlToLoadAfterLogin == null) {
            Toast.makeText(context, StringResources.generic_error_description, Toast.LENGTH_SHORT)
                    .show()
            return
        }

        // Throws if the created URL did not parse.
        val host = urlToLoadAfterLogin.absoluteUrl!!
        // Headers stay null when there is no referer, so no empty map is passed.
        val headers = loginParams.refererUrl?.let {
            mapOf("Referer" to it)
        }

        val requestParams = HttpRequestParams(host, headers = headers)
        val request = WebContentRequest(urlToLoadAfterLogin, requestParams)

        onContentRequest(request)

    }

}
