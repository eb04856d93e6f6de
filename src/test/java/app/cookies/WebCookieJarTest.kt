/*
 * Checks that cookies set through the shared client land in the WebView's cookie manager and go
 * out again through WebCookieJar on any OkHttp client. The first test runs a loopback HttpServer
 * that records each request's Cookie header and always sets a session cookie. The second test
 * saves two values for one cookie, runs filterAndSaveCookies, and then pumps the main looper until
 * its callback fires. Koin is stopped after each test.
 */
package app.cookies

import app.http.AppDataReset
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import android.os.Looper
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welbemex.kurogo.application.KurogoApplication

/** A cookie the site sets on the shared client is the WebView's too, and another client sends it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class WebCookieJarTest {

    /** The app starts Koin once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() = stopKoin()

    @Test
    fun aCookieTheSiteSetsIsKeptForTheWebViewAndTheNextClient() {
        // Holds each request's Cookie header in arrival order; an entry is null when the request
        // carried no cookie.
        val sent = mutableListOf<String?>()
        // Port 0 lets the system pick a free port, and backlog 0 takes the default; the server
        // listens on loopback only.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            sent += exchange.requestHeaders.getFirst("Cookie")
            exchange.responseHeaders.add("Set-Cookie", "session=abc; Path=/")
            // A length of -1 sends the headers with no body, so Set-Cookie reaches the client on
            // an empty 200.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/"

        // The request goes through the shared client with the site defaults, and the response is
        // closed so the connection is released before the cookie is checked.
        AppDataReset.client().newCall(AppDataReset.newRequestBuilder(url + "login")!!.build()).execute().close()
        assertEquals("session=abc", WebCookieJar.cookieManager().getCookie(url))
        // A bare client with only the jar shows that the cookie comes from the cookie manager and
        // not from the shared client's state.
        OkHttpClient.Builder().cookieJar(WebCookieJar).build()
            .newCall(Request.Builder().url(url + "page").build()).execute().close()
        // The first request carried no cookie; the second carried the one the first response set.
        assertEquals(listOf(null, "session=abc"), sent)
        server.stop(0)
    }

    @Test
    fun aCookieSetAgainKeepsItsNewValueWhenTheCookiesAreFiltered() {
        val url = "http://127.0.0.1/".toHttpUrl()
        // Both cookies have the same name and path for the same host, so the second should replace
        // the first.
        WebCookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "session=old; Max-Age=600; Path=/")!!))
        WebCookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "session=new; Max-Age=600; Path=/")!!))

        var done = false
        WebCookieJar.filterAndSaveCookies(hashSetOf(url), KeepAllCookiesPredicate) { done = true }
        // Waits for the callback for up to 5 s; each round runs what is queued on the main looper,
        // and the sleep gives other threads time.
        val end = System.currentTimeMillis() + 5_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // After filtering, only the newer value is left; the older one did not come back.
        assertEquals("session=new", WebCookieJar.cookieManager().getCookie(url.toString()))
    }
}
