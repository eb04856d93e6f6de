package welbemex.kurogo.application

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import app.ui.AppControllerHolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import welbemex.kurogo.R
import java.io.File
import java.nio.file.Paths
import server.KurogoServer

/**
 * The app as a phone starts it: the manifest's application, then its launcher activity, against a
 * site served on the address of the build setting kurogo_url. Prints the first screen's visible
 * texts and saves it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    /** The app starts Koin and its container once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun theTabsTheHelloNamesShowOnTheMainScreen() {
        val activity = launch(Intent())
        val tabs = awaitTabs(activity)
        printVisibleTexts(activity)
        saveScreenshot(activity, File("target/main-screen.png"))
        assertEquals(listOf("Home", "News", "Messages"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
    }

    @Test
    fun aNotificationUrlOpensItsTab() {
        val activity = launch(
            Intent().putExtra("url", "http://127.0.0.1:8080/main/kurogo_messaging/inbox")
                .putExtra("STATE", "STATE_NOTIFICATION_RECEIVED")
        )
        val tabs = awaitTabs(activity)
        awaitTrue { tabs.selectedItemId == 2 }
        assertEquals("Messages", tabs.menu.findItem(tabs.selectedItemId).title.toString())
    }

    @Test
    fun theFirstTabShowsItsPageFromTheSite() {
        val activity = launch(Intent())
        var html: String? = null
        awaitTrue {
            html = findWebView(activity.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
            !html.isNullOrEmpty()
        }
        assertTrue(html, html!!.contains("Welcome to Main Campus"))
    }

    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    private fun launch(extras: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtras(extras)
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    private fun awaitTabs(activity: Activity): BottomNavigationView {
        var tabs: BottomNavigationView? = null
        awaitTrue {
            tabs = (activity.findViewById<ViewGroup>(R.id.bottom_navigation)?.getChildAt(0) as? BottomNavigationView)
            (tabs?.menu?.size() ?: 0) > 0
        }
        return tabs!!
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun printVisibleTexts(activity: Activity) {
        fun walk(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) println("visible text: ${view.text}")
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
    }

    private fun saveScreenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    companion object {
        private lateinit var server: KurogoServer

        /** The stand-in content server on the address of kurogo_url; the app asks it at start. */
        @JvmStatic
        @BeforeClass
        fun serve() {
            server = KurogoServer(Paths.get("stubs/server/data"), 8080)
            server.start()
        }

        @JvmStatic
        @AfterClass
        fun stop() = server.stop()
    }
}
