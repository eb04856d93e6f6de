/*
 * Runs the shared client, as the app builds it, against a loopback server that logs each request's
 * path and site headers. Redirects are followed by okGoInterceptor, because the client itself
 * follows none. The first test checks that the site headers reach every hop, that a relative
 * Location resolves against the request path, and that an app-scheme redirect ends in code 603
 * without being fetched. It also checks that a page header reaches the session's tab bar count.
 * The second test shows that a 303 after a form POST becomes a bodiless GET, and that a 201 with a
 * Location ends the call.
 */
package welbemex.kurogo.api

import app.http.AppDataReset
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.FormBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication

/** The shared client as the app sets it up: site headers on every hop, the site's redirects. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class OKGoInterceptorTest {

    /** The app starts Koin once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() = stopKoin()

    @Test
    fun pagesCarryTheSiteHeadersAndFollowTheSitesRedirects() {
        // Pairs each request path with its User-Agent and navigation version headers.
        val seen = mutableListOf<Pair<String, List<String?>>>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val headers = exchange.requestHeaders
            seen += exchange.requestURI.path to listOf(headers.getFirst("User-Agent"), headers.getFirst("X-Kurogo-Navigation-Version"))
            // "/old" redirects relatively to "new", and "/switch" points at the app's kgo: scheme;
            // every other path gets the page.
            val location = mapOf("/old" to "new", "/switch" to "kgo://site?_kgourl_siteswitch=north")[exchange.requestURI.path]
            if (location != null) {
                exchange.responseHeaders.add("Location", location)
                exchange.sendResponseHeaders(302, -1)
            } else {
                // The unread count that should reach the tab bar through the session.
                exchange.responseHeaders.add("X-Kurogo-Page-UnreadMessageCount", "3")
                // Length 4 matches the four bytes of "news".
                exchange.sendResponseHeaders(200, 4)
                exchange.responseBody.write("news".toByteArray())
            }
            exchange.close()
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}/"
        // Both calls use the one cached client that client() builds on first use.
        val client = AppDataReset.client()

        // The 302 is followed by the interceptor, and the final response keeps it as
        // priorResponse.
        val page = client.newCall(AppDataReset.newRequestBuilder(base + "old")!!.build()).execute()
        assertEquals("news", page.body!!.string())
        assertEquals(302, page.priorResponse!!.code)
        val siteHeaders = listOf(AppConfig.getUserAgent(), "3")
        // Both hops carry the same site headers, and "new" resolved against "/old" is "/new".
        assertEquals(listOf("/old" to siteHeaders, "/new" to siteHeaders), seen)
        // The page's headers reach the session through the hook the app set.
        val app = RuntimeEnvironment.getApplication() as KurogoApplication
        // The header's 3 appears in the session repository's tabBarUpdates.
        assertEquals(3, app.appComponent.apiSessionRepository.tabBarUpdates.value)

        // A redirect into the app is handed over, not fetched.
        val switch = client.newCall(AppDataReset.newRequestBuilder(base + "switch")!!.build()).execute()
        // The call ends with code 603, which the server never sent, in place of fetching the kgo:
        // location.
        assertEquals(603, switch.code)
        // No request for the app-scheme location reached the server.
        assertEquals(listOf("/old", "/new", "/switch"), seen.map { it.first })
        server.stop(0)
    }

    @Test
    fun aFormAnsweredWithSeeOtherIsFollowedAsAPlainGetButACreatedIsNotFollowed() {
        val seen = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            // The trim drops the trailing space when the body is empty, so the GET is logged as
            // "GET /thanks".
            seen += "${exchange.requestMethod} ${exchange.requestURI.path} $body".trim()
            if (exchange.requestURI.path == "/submit") {
                exchange.responseHeaders.add("Location", "thanks")
                // A 303 asks for the next request to be a GET without the form.
                exchange.sendResponseHeaders(303, -1)
            } else if (exchange.requestURI.path == "/items") {
                exchange.responseHeaders.add("Location", "items/7")
                // A 201 reports a created resource; its Location should not be fetched.
                exchange.sendResponseHeaders(201, -1)
            } else {
                exchange.sendResponseHeaders(200, 6)
                exchange.responseBody.write("thanks".toByteArray())
            }
            exchange.close()
        }
        server.start()
        val form = FormBody.Builder().add("name", "Ada").build()
        val request = AppDataReset.newRequestBuilder("http://127.0.0.1:${server.address.port}/submit")!!
            .post(form).build()

        val page = AppDataReset.client().newCall(request).execute()
        assertEquals("thanks", page.body!!.string())
        assertEquals(303, page.priorResponse!!.code)
        // The redirected request is a GET with no body, sent to the relative Location resolved
        // against "/submit".
        assertEquals(listOf("POST /submit name=Ada", "GET /thanks"), seen)

        val created = AppDataReset.client().newCall(AppDataReset.newRequestBuilder(
            "http://127.0.0.1:${server.address.port}/items")!!.post(form).build()).execute()
        assertEquals(201, created.code)
        // Only the POST was added, so the 201's Location was not followed.
        assertEquals(listOf("POST /submit name=Ada", "GET /thanks", "POST /items name=Ada"), seen)
        server.stop(0)
    }
}
