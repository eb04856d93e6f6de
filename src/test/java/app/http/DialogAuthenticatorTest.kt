/*
 * Sends a Basic 401 challenge through the shared client and answers it in the dialog that
 * DialogAuthenticator shows. The loopback server accepts only one exact Authorization header, and
 * it answers everything else with 401 and realm "Staff". HostActivity is launched so the dialog
 * has a screen to show over; the test fills the name and password fields, presses the positive
 * button, and then reads the queue of headers the server saw. A second request to the same port
 * under another host name shows that the typed credentials are not reused there.
 */
package app.http

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.R
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.application.KurogoApplication

/**
 * A Basic challenge asks for a name and password in a dialog; what is typed retries the page once,
 * and only on that host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class DialogAuthenticatorTest {

    /** The app starts Koin once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() = stopKoin()

    @Test
    fun aBasicChallengeIsRetriedWithTheCredentialsTyped() {
        // A blocking queue lets the test wait with poll for headers that the server's thread
        // records.
        val authorizations = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val authorization = exchange.requestHeaders.getFirst("Authorization")
            // "none" marks a request with no header, because LinkedBlockingQueue rejects null
            // elements.
            authorizations += authorization ?: "none"
            // Credentials.basic builds the "Basic" header from the name and password, so only the
            // exact pair typed below passes.
            if (authorization == Credentials.basic("ada", "secret")) {
                exchange.sendResponseHeaders(200, -1)
            } else {
                // The realm given here is the text the dialog shows as its message.
                exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"Staff\"")
                exchange.sendResponseHeaders(401, -1)
            }
            exchange.close()
        }
        server.start()
        Robolectric.buildActivity(HostActivity::class.java).setup()

        val url = "http://127.0.0.1:${server.address.port}/staff"
        val first = AppDataReset.client().newCall(AppDataReset.newRequestBuilder(url)!!.build()).execute()
        // The call itself ends with the 401, and the dialog appears afterwards on the main thread.
        assertEquals(401, first.code)
        // Runs the main looper so that the posted dialog is shown before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Staff", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.findViewById<EditText>(R.id.user)!!.setText("ada")
        dialog.findViewById<EditText>(R.id.password)!!.setText("secret")
        // The positive button sends the request again with the typed credentials; the looper is
        // idled so that this runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Each poll waits up to 5 s: the first header is the unchallenged attempt and the second
        // is the retry.
        assertEquals("none", authorizations.poll(5, TimeUnit.SECONDS))
        assertEquals(Credentials.basic("ada", "secret"), authorizations.poll(5, TimeUnit.SECONDS))

        // Another host that names the same realm gets no stored credentials; the user is asked.
        val otherHost = "http://localhost:${server.address.port}/staff"
        // The name localhost reaches the same loopback server, but the URL names another host.
        val other = AppDataReset.client().newCall(AppDataReset.newRequestBuilder(otherHost)!!.build()).execute()
        assertEquals(401, other.code)
        // Only this request's "none" is left in the queue, so no retry with the stored credentials
        // was made.
        assertEquals(listOf("none"), authorizations.toList())
        server.stop(0)
    }
}
