/*
 * Helpers the Robolectric tests share to drive the app as a user would. Tests start the activity
 * the manifest marks as launcher, then poll the main looper until the view tree reaches a wanted
 * state. They search that tree for WebViews, tab bars and texts, and hand links to the WebView
 * client as taps. A JUnit rule keeps a KurogoServer on port 8080 for the length of a test class.
 */
package welbemex.kurogo.application

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.KurogoServer
import welbemex.kurogo.R
import java.nio.file.Paths

/** The app as a phone starts it: the launcher activity the manifest declares, with [extras]. */
fun launch(extras: Intent = Intent()): Activity = launchController(extras).get()

/** [launch]'s activity controller, to send the app to the background and back. */
fun launchController(extras: Intent = Intent()): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    // putExtras merges the caller's extras into the manifest's launch intent, so a tapped
    // notification's url extra reaches the launcher.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtras(extras)
    // buildActivity needs a Class, so the component name is loaded by reflection; asSubclass
    // throws if that class is not an Activity.
    val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    // setup runs create, start, postCreate, resume and visible, so the returned activity is on
    // screen.
    return Robolectric.buildActivity(launcher, intent).setup()
}

/** Waits up to 10 s, letting the main looper run (app flows use delays on Main), for [condition]. */
fun awaitTrue(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // check throws IllegalStateException with the message timed out once 10 s of wall time
        // have passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor moves the main looper's clock on by 50 ms, so delayed Main tasks run, and the
        // real sleep lets other threads progress; a 200 ms delay on Main completes after four
        // rounds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(50)
    }
}

/** [view] and every view below it, parents first. */
fun allViews(view: View): List<View> = listOf(view) +
    ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

/** The page the active tab's WebView shows, once it holds [text]. */
fun awaitPage(activity: Activity, text: String) = awaitTrue {
    // Only content given to loadDataWithBaseURL is read; a null value counts as not found.
    findWebView(activity.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains(text) == true
}

/** A link tapped in the shown page, as the WebView hands it to its client. */
fun tap(activity: Activity, link: String) {
    val webView = findWebView(activity.window.decorView)!!
    // A main-frame GET with a gesture and no redirect, the shape of a user's tap.
    val request = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
    // The client must claim the link by returning true; a link it leaves to the WebView fails the
    // test.
    assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))
}

/**
 * Returns the first WebView in parent-first order, or null when the tree has none.
 */
fun findWebView(view: View): WebView? = allViews(view).filterIsInstance<WebView>().firstOrNull()

fun awaitTabs(activity: Activity): BottomNavigationView {
    var tabs: BottomNavigationView? = null
    awaitTrue {
        // The bar is the first child of the bottom_navigation container, and waiting ends once its
        // menu has at least one item.
        tabs = (activity.findViewById<ViewGroup>(R.id.bottom_navigation)?.getChildAt(0) as? BottomNavigationView)
        (tabs?.menu?.size() ?: 0) > 0
    }
    return tabs!!
}

/** The stand-in content server on the address of kurogo_url, up while a test class runs; the app asks it at start. */
class ContentServerRule(private val data: String = "stubs/server/data") : ExternalResource() {
    lateinit var server: KurogoServer

    override fun before() {
        // Used as a ClassRule, the server starts before the first test of the class and stops
        // after the last.
        server = KurogoServer(Paths.get(data), 8080).apply { start() }
    }

    override fun after() = server.stop()
}
