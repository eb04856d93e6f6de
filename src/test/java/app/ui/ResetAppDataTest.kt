/*
 * Fills the global prefs, a site's prefs, a WebView cookie and a cached hello reply, and moves the
 * current site elsewhere. It then runs ResetAppDataAction and waits up to 5 s for the site to
 * return to the configured Kurogo URL. It then checks that each of those stores is empty.
 */
package app.ui

import android.os.Looper
import app.cookies.WebCookieJar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import site.KurogoSite
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class ResetAppDataTest {
    @After fun stopKoinAfter() = stopKoin()

    @Test
    fun aResetClearsThePrefsCookiesAndCachedRepliesAndGoesBackToTheKurogoUrl() {
        // The concrete container is needed for its preferences cache and for the action's
        // constructor.
        val container = KurogoApplication.instance.appComponent as AppContainer
        AppConfig.getGlobalPrefs().edit().putString("seen", "yes").commit()
        AppConfig.getAppPrefs()!!.edit().putString("SiteIdsList", "{\"campus\":{}}").commit()
        AppConfig.getSitePrefs("campus").edit().putString("seen", "yes").commit()
        WebCookieJar.cookieManager().setCookie("http://elsewhere.example", "session=1")
        container.preferencesCache.put("helloResponseJson", "{}") { it }
        // Switches the current site away from home, so the wait below ends only when the reset has
        // set it back.
        KurogoSite("http://elsewhere.example")

        // The action is invoked directly; its work ends on the main looper that the loop below
        // runs.
        ResetAppDataAction(container)()
        val home = KurogoApplication.getKurogoUrl()!!.replaceFirst(Regex("/+$"), "")
        val end = System.currentTimeMillis() + 5_000
        while (KurogoSite.baseUrl != home && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertNull(AppConfig.getGlobalPrefs().getString("seen", null))
        assertNull(AppConfig.getSitePrefs("campus").getString("seen", null))
        assertNull(WebCookieJar.cookieManager().getCookie("http://elsewhere.example"))
        assertNull(container.preferencesCache.get("helloResponseJson") { it })
        assertEquals(home, KurogoSite.baseUrl)
    }
}
