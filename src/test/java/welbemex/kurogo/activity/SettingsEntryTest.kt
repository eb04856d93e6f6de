package welbemex.kurogo.activity

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.preference.Preference
import androidx.work.Configuration
import androidx.work.WorkManager
import app.http.HttpRequestParams
import app.url.KgoUrlCreator
import content.urlscheme.ActivityLifecycleGetterRef
import content.urlscheme.NativeUrlSchemeContentRequestHandler
import app.ui.AppContainer
import app.ui.AppControllerHolder
import app.ui.ResetAppDataAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.fragment.SettingsFragment

/** kgonative://viewinsettings opens the app's system page, whose app-settings link is SettingsActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class SettingsEntryTest {
    /**
     * Koin and AppControllerHolder are reset so each test's application start registers them anew.
     */
    @After fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun viewInSettingsOpensTheAppsSettingsPageWhichLeadsToTheSettingsScreen() {
        val app = KurogoApplication.instance
        val container = app.appComponent as AppContainer
        // The started intent is read from this activity, so it must be set up before the link is
        // handled.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val url = KgoUrlCreator.create("kgonative://viewinsettings")!!
        NativeUrlSchemeContentRequestHandler(container.appScope, ResetAppDataAction(container),
            ActivityLifecycleGetterRef(container.activityLifecycleMonitor)).filter(WebContentRequest(url, HttpRequestParams(url.absoluteUrl!!)))
        var opened: Intent? = null
        val end = System.currentTimeMillis() + 5_000
        // The intent may arrive later, so the main looper is idled and checked again for up to 5
        // s. On timeout opened stays null, and the !! below fails the test.
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(activity).nextStartedActivity
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened!!.action)
        assertEquals("package:" + app.packageName, opened.dataString)

        val appSettings = Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.packageName)
        // Flag 0 asks for no extra match flags; the result must name SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, app.packageManager.resolveActivity(appSettings, 0)!!.activityInfo.name)
    }

    @Test
    fun theSettingsScreenShowsTheBuildTheManifestGives() {
        // The manifest's androidx.startup provider does this in the app
        if (!WorkManager.isInitialized()) WorkManager.initialize(KurogoApplication.instance, Configuration.Builder().build())
        // Only create and start run, which is enough for the single SettingsFragment to be
        // attached with its preferences.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(Intent.ACTION_APPLICATION_PREFERENCES)).create().start().get()
        val fragment = settings.supportFragmentManager.fragments.single() as SettingsFragment
        // The two summaries must read 1 and 1.0, the version code and name this test build
        // carries.
        assertEquals(listOf("1", "1.0"), listOf("build_identifier", "build_version").map { fragment.findPreference<Preference>(it)!!.summary })
    }
}
