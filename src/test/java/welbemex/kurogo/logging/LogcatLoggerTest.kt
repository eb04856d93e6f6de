/*
 * Checks that log lines and app events reach a Parse server as objects. A Timber tree built from
 * LogcatLogger and ParseLogger must send Log objects only while the enable_logging preference is
 * on. The started app must send Login and HttpRequest objects. One in-process ParseServer serves
 * the whole class, and earlier tests leave their objects behind, so each test counts what is
 * already there and waits for newer entries. Parse starts once per process, so forgetParse clears
 * its static state before each new start, and the Timber trees are uprooted around every test.
 */
package welbemex.kurogo.logging

import android.content.Intent
import android.os.Looper
import app.http.AppDataReset
import app.login.signInOnTheLoginPage
import welbemex.kurogo.activity.LoginActivity
import app.ui.AppContainer
import app.ui.AppControllerHolder
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import server.KurogoServer
import site.KurogoSite
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.application.awaitPage
import welbemex.kurogo.application.awaitTrue
import welbemex.kurogo.application.launch
import welbemex.kurogo.application.tap
import java.net.URI
import java.nio.file.Paths
import welbemex.kurogo.R

import android.app.ActivityThread
import android.content.ContextWrapper
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.parse.Parse
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.parse.ParseServer
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LogcatLoggerTest {
    /**
     * Lazy, so the application is fetched only on first use; under LazyApplication that first use
     * is what starts the app.
     */
    private val app by lazy { RuntimeEnvironment.getApplication() }
    private val prefs by lazy { PreferenceManager.getDefaultSharedPreferences(app) }

    /** Started as KurogoApplication starts logging when the manifest names a Parse server. */
    private fun plantLogger() {
        // Granted at install on a phone (a normal permission of the manifest); Parse checks it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        // Parse sends the manifest's versionName in a header, which fails when it is missing.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "5.2"
        // Metadata as the manifest would provide it; these values come back as version, buildId
        // and appId on each Log object.
        val metadata = Bundle().apply {
            putString("AppVersionName", "5.2")
            putString("BuildId", "77")
            putString("AppId", "welbemex.kurogo")
        }
        val repository = DeviceMetadataRepository({ prefs }, metadata)
        // Written straight into the preferences, it comes back as installationId.
        prefs.edit().putString("installation_id", "inst-1").commit()
        // Comes back as sessionId on both Log and Login objects.
        repository.saveSessionId("sess-1")
        forgetParse()
        // Initialised against the shared test server, so that the objects ParseLogger saves land
        // there.
        Parse.initialize(Parse.Configuration.Builder(app).applicationId("kurogo").clientKey("")
            .server(server.url()).build())
        // Device information is passed as a lambda, so it is built when the logger asks for it,
        // after the ids above are stored.
        Timber.plant(LogcatLogger(app, { DeviceInformation.create(app, repository) }, ParseLogger()))
    }

    /** Also the trees that the app's starts in earlier tests planted. */
    @Before
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun aLogLineArrivesAsALogObjectWhileLoggingIsOn() {
        prefs.edit().putBoolean("enable_logging", true).commit()
        plantLogger()
        // The shared server still holds objects from earlier tests, so only those beyond this
        // count are new.
        val before = server.objects("Log", 0, 0).size

        Timber.tag("Pages").w("page shown")

        // Index before is the first Log object saved after the count was taken.
        val log = server.objects("Log", before + 1, 20_000)[before]
        // Passing the whole object as the assertion message prints it if the check fails.
        assertTrue(log.toString(), log["message"].asString.endsWith(" W/Pages: page shown"))
        assertEquals("W", log["priority"].asString)
        // Six fields joined with spaces in a fixed order and compared in a single assertion.
        assertEquals("5.2 77 welbemex.kurogo sess-1 inst-1 Android", listOf("version", "buildId", "appId",
            "sessionId", "installationId", "osName").joinToString(" ") { log[it].asString })
        // launchId, deviceModel and batteryPercentage change from run to run, so only their
        // presence is checked.
        assertTrue(log["launchId"].asString.isNotEmpty() && log.has("deviceModel") && log.has("batteryPercentage"))
    }

    @Test
    fun nothingIsSentWhileLoggingIsOff() {
        prefs.edit().putBoolean("enable_logging", false).commit()
        plantLogger()
        val before = server.objects("Log", 0, 0).size

        // The preference is read for each line, so this one is dropped while the next is sent.
        Timber.tag("Pages").e("sent while off")
        prefs.edit().putBoolean("enable_logging", true).commit()
        Timber.tag("Pages").e("sent while on")

        // Saves go out in order, so the second line arriving alone shows the first was never sent.
        val sent = server.objects("Log", before + 1, 20_000).drop(before).map { it["message"].asString }
        // A one-element list: exactly one new object arrived, and it is the second line.
        assertEquals(listOf(true), sent.map { it.endsWith("sent while on") })
    }

    @Test
    @Config(application = KurogoApplication::class)
    fun aLoginArrivesAsALoginObjectWhileLoggingIsOn() {
        prefs.edit().putBoolean("enable_logging", true).commit()
        plantLogger()
        // Started before the app so the login page can be served; it is stopped in the finally
        // block.
        val site = KurogoServer(Paths.get("stubs/server/data"), 0).apply { start() }
        try {
            // The container is created from the running application, and its coordinator is
            // started by hand.
            val container = AppControllerHolder.getOrCreate(app as KurogoApplication) as AppContainer
            container.appCoordinator.start()
            // The site the app is on, as its start leaves it.
            KurogoSite.homeUrl = site.siteUrl("main") + "/home/"
            // The site's login page sends the browser back to the app with a login token.
            val back = signInOnTheLoginPage(site.siteUrl("main") + "/login/", "wonderland")
            // The login-token URL arrives as a VIEW intent, the way the browser hands it back.
            Robolectric.buildActivity(LoginActivity::class.java, Intent(Intent.ACTION_VIEW, back)).setup()
            var login: List<JsonObject> = emptyList()
            // Up to 200 rounds, 50 ms apart, idling the main looper so the login is processed; the
            // server is only queried until a Login object appears.
            for (i in 0 until 200) if (login.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); login = server.objects("Login", 0, 0); Thread.sleep(50) }
            assertEquals("main", login.single()["authority"].asString)
            // The same session id that plantLogger saved, so Login objects carry the same device
            // metadata as Log objects.
            assertEquals("sess-1", login.single()["sessionId"].asString)
        } finally {
            site.stop()
            stopKoin()
            AppControllerHolder.instance = null
        }
    }

    @Test
    @Config(application = KurogoApplication::class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun withTheParseServerOfTheSettingsUpALogLineOfTheStartedAppArrives() {
        // The app starts at its first use below.
        beforeTheAppStarts()
        try {
            // The app's first use: reading launchId here is what starts KurogoApplication.
            val launchId = (app as KurogoApplication).deviceMetadataRepository.launchId
            val before = server.objects("Log", 0, 0).size
            // Logging is switched on only after the app has started.
            prefs.edit().putBoolean("enable_logging", true).commit()

            Timber.tag("Pages").w("logged by the app")

            val log = server.objects("Log", before + 1, 20_000)[before]
            // This launch's id, together with the version and build id the test build reports.
            assertEquals(listOf(launchId, "1.0", "1"), listOf("launchId", "version", "buildId").map { log[it].asString })
            assertTrue(log["message"].asString.endsWith(" W/Pages: logged by the app"))
        } finally {
            stopKoin()
            AppControllerHolder.instance = null
        }
    }

    @Test
    @Config(application = KurogoApplication::class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    fun aPageOpenedForTheFirstTimeArrivesAsOneHttpRequestWithItsStatusAndRoundTrip() {
        beforeTheAppStarts()
        // The stub site the app loads its pages from, stopped in the finally block.
        val site = KurogoServer(Paths.get("stubs/server/data"), 8080).apply { start() }
        try {
            prefs.edit().putBoolean("enable_logging", true).commit()
            // Emptying the page cache makes the about page a first-time network fetch.
            AppDataReset.getCache()?.evictAll()
            val activity = launch()
            awaitPage(activity, "Welcome to Main Campus")
            tap(activity, site.siteUrl("main") + "/about/")
            awaitPage(activity, "About Main Campus")

            // Saves go out in order: once the page's answer has arrived, any event before it has too.
            var about: List<JsonObject> = emptyList()
            // Keeps polling until a 200 response for the about page is recorded; about keeps the
            // last query's result for the assertions.
            awaitTrue {
                about = server.objects("HttpRequest", 0, 0).filter { it["internalUrl"].asString.contains("/main/about/") }
                about.any { it["statusCode"].asInt == 200 }
            }
            // The whole list must be [200]: there is one request and it succeeded.
            assertEquals(listOf(200), about.map { it["statusCode"].asInt })
            // The round trip must be between 0 and 10,000 milliseconds.
            assertTrue(about.toString(), about.single()["requestRoundTripTimeMilliseconds"].asLong in 0..10_000)
        } finally {
            site.stop()
            stopKoin()
            AppControllerHolder.instance = null
        }
    }

    /**
     * As on a phone: the permission is granted at install, Parse is not started yet. (Parse's
     * queue checks it as Parse starts.)
     */
    private fun beforeTheAppStarts() {
        // The application does not exist yet, so the permission is granted through the system
        // context.
        shadowOf(ContextWrapper(ActivityThread.currentActivityThread().systemContext)).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        forgetParse()
    }

    /** Parse starts once per process, and each start of the app in a test starts it: forget the last start. */
    private fun forgetParse() = Parse::class.java.run {
        // Its queue is dropped, not stopped: one made without the permission fails to stop
        getDeclaredField("eventuallyQueue").apply { isAccessible = true }.set(null, null)
        // destroy is private and static and is reached by reflection; once it has run,
        // Parse.initialize can be called again.
        getDeclaredMethod("destroy").apply { isAccessible = true }.invoke(null)
    }

    companion object {
        /** One server for the process, on the address of the build setting parse_server_url. */
        val server by lazy {
            val app = RuntimeEnvironment.getApplication()
            // The port is taken from the configured server URL, so the address the app's Parse
            // settings name and this server agree, and so do the application ids.
            ParseServer(URI(app.getString(R.string.parse_server_url)).port, app.getString(R.string.parse_application_id))
        }
    }
}
