package content.urlscheme

import android.provider.Settings
import app.request.LinkOpener
import app.ui.AppControllerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication

/** The app's own kgonative:// commands. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class KgoNativeLinkTest {

    /** The app starts Koin and its container once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun viewInSettingsOpensTheAppsSettingsScreen() {
        val links = LinkOpener()
        val intent = links.open("kgonative://viewinsettings")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + links.app.packageName, intent.dataString)
    }

    @Test
    fun resetServerClearsTheStoredSiteAndPreferences() {
        val links = LinkOpener()
        val preferences = links.container.appPreferences.preferences
        // commit writes synchronously, so both values are stored before the reset command is sent.
        preferences.edit().putString("KurogoURL", "https://other.example.edu").commit()
        AppConfig.getGlobalPrefs().edit().putString("SiteIdsList", "{}").commit()

        links.handle("kgonative://resetserver")
        // The reset runs asynchronously, so its effect is checked only once the stored KurogoURL
        // reads null. That orders the SiteIdsList assertion after the reset has happened.
        links.await { preferences.getString("KurogoURL", null) == null }
        assertEquals(null, AppConfig.getGlobalPrefs().getString("SiteIdsList", null))
    }
}
