package digestauth

import app.http.DialogAuthenticator
import cf.j_2
import com.burgstaller.okhttp.digest.a_2
import com.burgstaller.okhttp.digest.b_2
import gf.h_2
import net.jalvovia.c0_2
import net.jalvovia.f0_2
import net.jalvovia.i0_2
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets

class BasicAuthenticator : a_2 {

    init {
        DialogAuthenticator.sharedCredential
    }

    @JvmField
    var proxy = false

    override fun a(route: i0_2?, request: c0_2): c0_2? {
        return request.withBasicAuth()
    }

    override fun b(response: f0_2, route: i0_2?): c0_2? {
        proxy = response.d == HttpURLConnection.HTTP_PROXY_AUTH
        return response.a.withBasicAuth()
    }

    fun c0_2.withBasicAuth(): c0_2? {
        val headerName = if (proxy) "Proxy-Authorization" else "Authorization"
        var header = a(headerName)
        if (header != null && header.startsWith("Basic")) {
            j_2.i(5, "previous basic authentication failed, returning null", null)
            return null // give up, as we have previously sent authorization header but received auth challange again: it must have failed
        }

        val credential: b_2 = DialogAuthenticator.sharedCredential
        header = "Basic " + h_2((credential.a + ":" + credential.b).toByteArray(StandardCharsets.ISO_8859_1)).a()

        val builder = b()
        builder.d(headerName, header)
        return builder.b()
    }

}
