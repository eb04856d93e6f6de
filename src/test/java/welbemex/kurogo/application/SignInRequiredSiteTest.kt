/*
 * Starts the app against a site that requires signing in, served from
 * src/test/resources/server/signin. It waits for the app to request a result from
 * TabLoginActivity, then feeds back a cancellation and expects a WebView to show the site's
 * sign-in cancelled page.
 */
package welbemex.kurogo.application

import android.app.Activity
import android.webkit.WebView
import app.ui.AppControllerHolder
import org.junit.After
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import welbemex.kurogo.activity.TabLoginActivity

/** A site that only a signed-in user sees, whose login opens in the browser. */
@RunWith(RobolectricTestRunner::class)
class SignInRequiredSiteTest {

    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    /** The user leaves the browser's login without signing in: the site's auth-failure page opens. */
    @Test
    fun cancellingTheLoginOpensTheAuthFailurePage() {
        val activity = launch()
        var login: ShadowActivity.IntentForResult? = null
        // Earlier started activities are drained until the login activity appears.
        awaitTrue { login = shadowOf(activity).nextStartedActivityForResult; login?.intent?.component?.className == TabLoginActivity::class.java.name }
        // The cancel result comes back with the login's own intent as its data.
        shadowOf(activity).receiveResult(login!!.intent, Activity.RESULT_CANCELED, login!!.intent)
        awaitTrue {
            // Any WebView may show the page, so all of them are checked.
            allViews(activity.window.decorView).filterIsInstance<WebView>().any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("Sign-in cancelled") == true }
        }
    }

    companion object {
        @JvmField
        @ClassRule
        val contentServer = ContentServerRule("src/test/resources/server/signin")
    }
}
