/*
 * Answers server and proxy authentication challenges with Basic credentials taken from
 * DialogAuthenticator.sharedCredential. authenticateWithState adds the header before a challenge
 * arrives, and authenticate adds it after one. authenticate stores in the shared proxy flag
 * whether the last challenge came from a proxy, and withBasicAuth reads that flag to choose the
 * header name, so a preemptive call uses whichever header the most recent response called for.
 */
package digestauth

import app.http.DialogAuthenticator
import com.burgstaller.okhttp.digest.CachingAuthenticator
import com.burgstaller.okhttp.digest.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets

class BasicAuthenticator : CachingAuthenticator {

    init {
        DialogAuthenticator.sharedCredential
    }

    @JvmField
    var proxy = false

    override fun authenticateWithState(route: Route?, request: Request): Request? {
        return request.withBasicAuth()
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // 407 means proxy authentication; any other code resets the flag to false, so later
        // requests use Authorization.
        proxy = response.code == HttpURLConnection.HTTP_PROXY_AUTH
        return response.request.withBasicAuth()
    }

    fun Request.withBasicAuth(): Request? {
        val headerName = if (proxy) "Proxy-Authorization" else "Authorization"
        var header = header(headerName)
        if (header != null && header.startsWith("Basic")) {
            Timber.w("previous basic authentication failed, returning null")
            return null // give up, as we have previously sent authorization header but received auth challange again: it must have failed
        }

        val credential: Credentials = DialogAuthenticator.sharedCredential
        // user:password is encoded in ISO-8859-1, then Base64, to form the header value.
        header = okhttp3.Credentials.basic(credential.userName, credential.password, StandardCharsets.ISO_8859_1)

        val builder = newBuilder()
        // header() replaces any existing value of that name instead of adding a second one.
        builder.header(headerName, header)
        return builder.build()
    }

}
