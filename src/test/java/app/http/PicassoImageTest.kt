/*
 * Serves a 7-by-5 PNG from a loopback HttpServer, starts the host activity, and loads the image
 * into an ImageView through Picasso.get(). The server's handler runs on the server's own thread
 * and puts each request's navigation-version header into a queue, which the test thread reads
 * after the wait loop. The loop alternates real sleeps, so the fetch can progress, with idling the
 * Robolectric main looper, where the bitmap is set on the view. The test passes only when the
 * header value is "3" and the view's bitmap is 7 pixels wide.
 */
package app.http

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welbemex.kurogo.activity.HostActivity
import app.ui.AppControllerHolder
import welbemex.kurogo.application.KurogoApplication

/** An image is fetched through the app's own Picasso (PicassoProvider) with the site headers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class PicassoImageTest {

    @After
    fun stopKoinAfter() {
        // Koin's global context and the controller holder are static, so they outlive a test
        // unless they are cleared here.
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun anImageIsFetchedIntoAnImageView() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val versions = LinkedBlockingQueue<String>()
        // Port 0 lets the system choose a free port, which the load URL reads back from
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            versions += exchange.requestHeaders.getFirst("X-Kurogo-Navigation-Version") ?: "none"
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val view = ImageView(activity)

        Picasso.get().load("http://127.0.0.1:${server.address.port}/logo.png").into(view)
        // At most 100 rounds, each sleeping 50 ms of real time and then running 50 ms of
        // main-looper tasks, which is about 5 s in all.
        for (i in 0 until 100) {
            if (view.drawable is BitmapDrawable) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }

        // poll waits up to 5 s and returns null if no request arrived, which fails the comparison.
        assertEquals("3", versions.poll(5, TimeUnit.SECONDS))
        // A width of 7 matches the bitmap built above, so the served PNG itself was decoded; the
        // cast throws if no bitmap arrived.
        assertEquals(7, (view.drawable as BitmapDrawable).bitmap.width)
        server.stop(0)
    }
}
