/*
 * Checks how the app starts under Robolectric. The first test finds the application class named in
 * the merged manifest, and proves that onCreate ran by reading a preference flag and the number of
 * view bindings registered in Koin. The second test launches with no content server listening and
 * reads the error dialog. Each test stops Koin and clears the controller holder, because the app
 * starts those once per process.
 */
package welbemex.kurogo.application

import android.content.Context
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import app.ui.AppControllerHolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import java.io.File
import java.util.Properties
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** The app starts Koin and its container once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun theApplicationTheManifestNamesRunsOnCreateThrough() {
        val app = RuntimeEnvironment.getApplication()
        // The running application must be exactly the class the manifest names.
        assertEquals(manifestApplication(), app.javaClass.name)

        // Set after the container, the logging, the monitors and the binder registry are up, and
        // before the site, Picasso and the container's start.
        val globalPrefs = app.getSharedPreferences(app.packageName + ".GlobalPrefs", Context.MODE_PRIVATE)
        assertTrue(globalPrefs.getBoolean("RanLegacyPreferenceMigrations", false))
        // All 21 bindings must be registered.
        assertEquals(21, GlobalContext.get().get<ViewBindingRegistry>().bindings.size)
    }

    @Test
    fun withTheSiteUnreachableTheErrorDialogShowsTheAppsText() {
        // No content server on the address of kurogo_url
        launch()
        // With nothing listening, the start fails and shows a dialog, which the test waits for.
        awaitTrue { ShadowDialog.getLatestDialog()?.isShowing == true }
        val texts = allViews(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        // The first two TextViews in the dialog are its title and its message; any views after
        // them are ignored.
        assertEquals(listOf("Page not available", "Something went wrong. Check your connection and try again."), texts.take(2))
    }

    /** The application class the merged manifest names. */
    private fun manifestApplication(): String {
        val config = Properties().apply {
            // The Android build writes this test config for unit tests, and its
            // android_merged_manifest property gives the path of the merged manifest.
            AppStartTest::class.java.classLoader!!.getResourceAsStream("com/android/tools/test_config.properties").use { load(it) }
        }
        // Namespace awareness is needed for getNamedItemNS to find android:name under the Android
        // namespace URI.
        val manifest = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(File(config.getProperty("android_merged_manifest")))
        return manifest.getElementsByTagName("application").item(0).attributes
            .getNamedItemNS("http://schemas.android.com/apk/res/android", "name").nodeValue
    }
}
