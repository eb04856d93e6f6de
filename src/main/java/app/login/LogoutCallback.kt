/*
 * Resumes a suspended coroutine from an OkHttp logout call: a successful body is parsed and passed
 * to LoginResponseHandler, whose callback resumes with its return URL; failures resume with an
 * exception.
 */
package app.login

import okhttp3.Callback
import okhttp3.Response
import okhttp3.Call
import welbemex.kurogo.api.updated.LoginApiResponse
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class LogoutCallback(
    private val continuation: Continuation<String?>,
    private val manager: LogoutManager
) : Callback {
    override fun onFailure(call: Call, e: IOException) =
        continuation.resumeWithException(e)

    override fun onResponse(call: Call, response: Response) {
        // A non-success status or null body becomes null, falling through to the exception; use
        // closes the response first.
        response.use { it.takeIf { it.isSuccessful }?.body?.string() }
            ?.let { body ->
                LoginApiResponse.LoginResponseParser.parse(body).also { apiResponse ->
                    LoginResponseHandler.onLoginResponse(apiResponse) {
                        continuation.resume(apiResponse.returnUrl)
                    }
                }
            } ?: continuation.resumeWithException(Exception("No response body"))
    }
}
