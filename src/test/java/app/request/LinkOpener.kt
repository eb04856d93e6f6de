/*
 * Starts the app's launcher activity under Robolectric and builds a tab's content stack, handlers
 * and intake from the app container, so tests can hand URLs to the same intake a tapped link
 * reaches. Properties initialize in declaration order, so the container and activity exist before
 * the stack, handlers and intake are built. open is handle followed by a wait for the next started
 * activity, and await idles the main looper in a loop until its value is ready.
 * installCustomTabsBrowser registers a browser activity and a Custom Tabs service with the shadow
 * package manager.
 */
package app.request

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import app.ui.AppContainer
import app.ui.AppControllerHolder
import app.ui.StackFactory
import app.ui.StackOpener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.WebContentRequest

/**
 * The app as a phone shows it (its launcher activity), and a link handed to the content request
 * path the app builds for a tab.
 */
class LinkOpener {
    val app = RuntimeEnvironment.getApplication() as KurogoApplication
    val container = AppControllerHolder.getOrCreate(app) as AppContainer
    /**
     * The launch intent's component names the launcher activity; its class is loaded by name and
     * taken through setup, and a missing launch intent or component throws on the !!.
     */
    val activity: Activity = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get()
    }

    /** The intent the link starts. */
    fun open(url: String): Intent {
        handle(url)
        // nextStartedActivity removes the intent it returns, so consecutive opens each see their
        // own intent.
        return await { shadowOf(app).nextStartedActivity }
    }

    /** A tab's content stack, the handlers the app builds for it, and its intake. */
    val stack = StackFactory(container)(true, null)
    val handlers = StackOpener(container)(stack)
    val intake = container.contentStackCoordinator.createIntake(handlers.contentRequestHandler, null)

    /** Hands the link to the tab's intake, as a tapped link reaches it. */
    fun handle(url: String) {
        intake.handle(WebContentRequest.create(url)!!)
    }

    /** Waits up to 10 s, idling the main looper, for a non-null, non-false value. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A Boolean false counts as not ready, so await can wait on conditions; any other
            // non-null value is returned at once.
            value()?.takeIf { it != false }?.let { return it }
            // Throws IllegalStateException "timed out" after 10 s; the value is tested before the
            // deadline, so a value ready on the last round is still returned.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }
}

/** A browser that opens http links and offers Custom Tabs (its service), as a phone has one installed. */
fun installCustomTabsBrowser(context: Context) {
    val pm = shadowOf(context.packageManager)
    val browser = ComponentName("org.browser", "org.browser.Main")
    pm.addActivityIfNotPresent(browser)
    // The VIEW filter with the default category and the http scheme lets this browser resolve http
    // links.
    pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
    val tabs = ComponentName("org.browser", "org.browser.Tabs")
    pm.addServiceIfNotPresent(tabs)
    // A service with the Custom Tabs action is what makes the browser count as a Custom Tabs
    // provider.
    pm.addIntentFilterForService(tabs, IntentFilter("android.support.customtabs.action.CustomTabsService"))
}
