/*
 * Builds an ApiSessionRepository by hand against a KurogoServer that serves a per-test copy of
 * stubs/server/data, then waits on the repository's state flows. Before each test the data is
 * copied, the server is started with port 0, and KgoUrlCreator's app, base and application-id
 * hooks are pointed at it. Teardown cancels the shared IO scope, stops the server and deletes the
 * copy. session() supplies fixed inputs: one location fix, a PageRepository whose KurogoURL is the
 * chosen site, and preferences holding the push token. Tests read hello, site config, menus,
 * sites, errors, location prompts and messaging registration, and count server requests to see
 * which fetches were skipped.
 */
package welbemex.kurogo.api.updated

import android.content.Context
import android.location.Location
import android.os.Bundle
import api.sites.ApiRequest
import api.sites.Tabbed
import app.errorhandling.ContentRequestErrorHandler
import app.http.LocationSwitch
import app.http.PageLoader
import app.http.PageRepository
import app.login.LoginUrlWithOptionalOverriddenReturnUrl
import app.messaging.FcmTokenStore
import app.resources.AndroidResourceProvider
import app.ui.ActivityQuery
import app.ui.TokenProviderFunction
import app.url.KgoUrl
import app.url.KgoUrlCreator
import device.KurogoDevice
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import app.ui.AppControllerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.KurogoServer
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.location.LocationRepository2
import welbemex.kurogo.location.LocationResult2
import welbemex.kurogo.location.LocationSource

/** The site API session against the stand-in content server, built as AppContainer builds it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class ApiSessionRepositoryTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own directory and file edits
     * such as the site.json colour change do not carry over.
     */
    private val data: File = Files.createTempDirectory("kurogo-data").toFile()
    private lateinit var server: KurogoServer
    /**
     * SupervisorJob keeps one failed child from cancelling the rest. The scope is cancelled in
     * tearDown before the server stops, so session work ends first.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The source path is resolved against the working directory the tests run in.
        File("stubs/server/data").copyRecursively(data)
        server = KurogoServer(data.toPath(), 0).apply { start() }
        // These hooks are set before any session exists, so URLs built during the test point at
        // this server.
        KgoUrlCreator.getAppUrl = { server.siteUrl("main") + "/" }
        KgoUrlCreator.getBaseUrl = { server.siteUrl("main") }
        KgoUrlCreator.getApplicationId = { context.packageName }
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.stop()
        data.deleteRecursively()
    }

    /** The app starts Koin once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    /** A session on [site] of the server, the device standing at [lat], [lon]. */
    private fun session(site: String = "main", lat: Double = 42.36, lon: Double = -71.09, pushToken: String? = null): ApiSessionRepository {
        val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
        // On SharedPreferences, putString with null removes the key, so the default session starts
        // with no push token.
        prefs.edit().putString(FcmTokenStore.PREFS_KEY_GCM_TOKEN, pushToken).commit()
        val here = Location("test").apply { latitude = lat; longitude = lon }
        // The source emits a single success at the given coordinates, and that fix drives the
        // locate-site prompt checked below.
        val source = LocationSource { flowOf(LocationResult2.Success(here)) }
        val resources = AndroidResourceProvider(context.resources)
        val errors = ContentRequestErrorHandler(resources, ActivityQuery(ActivityLifecycleMonitor()))
        // The login flow starts at null, and the two shared flows receive no emissions in these
        // tests.
        return ApiSessionRepository(
            context, scope, resources, ApiFetcher(PageLoader, errors), source,
            PageRepository(Bundle().apply { putString("KurogoURL", server.siteUrl(site)) }, prefs),
            MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>(null), MutableSharedFlow<ApiRequest>(),
            MutableSharedFlow<KgoUrl>(),
            { config, maxAge -> LocationRepository2(source, config, maxAge, System::currentTimeMillis) { prefs } },
            errors, { PreferencesCache { prefs } }, {}, TokenProviderFunction(FcmTokenStore({ null }, { prefs })),
        )
    }

    /**
     * The 20 s timeout turns a flow that never emits into a failed test instead of a hang.
     */
    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(20_000) { block() } }

    @Test
    fun fetchesHelloThenSiteConfigMenusAndSitesAndPublishesEach() {
        val session = session()
        // Filtering for non-null waits past any empty value the flow holds before hello arrives.
        val hello = await { session.sharedState.first { it != null }!! }
        assertEquals(listOf("Home", "News", "Messages", "Events"), (hello.tabConfiguration as Tabbed).tabInfos.map { it.title })
        // The hello exchange is expected to leave a device id starting with device- on
        // KurogoDevice.
        assertEquals(true, KurogoDevice.id?.startsWith("device-"))
        val siteConfig = await { session.urlState.first { it != null }!! }
        assertEquals(setOf("news"), siteConfig.navigationGroupLinks.keys)
        val menus = await { session.mergedState.first { it != null }!! }
        assertEquals("Guest", menus.userMenuApiResponse!!.title)
        assertEquals(listOf("Home", "News", "About"),
            menus.navigationMenuApiResponse!!.menuSections[0].links.map { it.title })
        val sites = await { session.channelState.first { it != null }!! }
        assertEquals(listOf("main", "north"), sites.sites.map { it.id })
    }

    @Test
    fun anUnchangedHashSkipsTheRefetch() {
        val session = session()
        val siteUrl = server.siteUrl("main")
        await { session.urlState.first { it != null } }
        await { session.mergedState.first { it != null } }
        // The hello count after the first full load is the baseline for the refresh below.
        val hellos = server.requestCount("/main/kurogo/hello.json")

        // A switch from the site to itself triggers a refresh without changing sites.
        session.siteRequestRepository.updates.tryEmit(LocationSwitch(siteUrl, siteUrl))
        // Waits for a new hello request, then sleeps so that any siteconfig fetch has time to
        // happen before asserting there was still only one.
        await { while (server.requestCount("/main/kurogo/hello.json") == hellos) delay(50) }
        Thread.sleep(500)
        assertEquals(1, server.requestCount("/main/kurogo/siteconfig.json"))

        val site = File(data, "main/site.json")
        // Changing one colour in site.json changes what the server reports, so the next refresh
        // must fetch siteconfig a second time. Menus must still be fetched only once.
        site.writeText(site.readText().replace("#003366", "#660033"))
        session.siteRequestRepository.updates.tryEmit(LocationSwitch(siteUrl, siteUrl))
        await { while (server.requestCount("/main/kurogo/siteconfig.json") < 2) delay(50) }
        assertEquals(1, server.requestCount("/main/kurogo/menus.json"))
    }

    @Test
    fun anErrorReplyReachesTheErrorState() {
        // The server data has no such site, so the server answers 404 with title Unknown site, and
        // this must reach apiResponseStates as ApiResult.Error.
        val session = session(site = "nosuchsite")
        val error = await { session.apiResponseStates.first { it is ApiResult.Error } } as ApiResult.Error
        assertEquals(404, error.kurogoError.code)
        assertEquals("Unknown site", error.kurogoError.title)
    }

    @Test
    fun locateSiteAnswersForTheCoordinatesGiven() {
        val session = session(lat = 42.45, lon = -71.10)
        // promptData can be empty at first, so the filter waits for a filled prompt.
        val answer = await { session.signalState.first { it != null && it.promptData.isNotEmpty() }!! }
        assertEquals("You appear to be near North Campus. Switch to it?", answer.promptData["message"])
        assertEquals(server.siteUrl("north") + "/home/?_kgourl_type=web", answer.promptData["confirmButtonWebURL"])
    }

    @Test
    fun theDeviceRegistersForMessagingWithItsPushToken() {
        val session = session(pushToken = "fcm-1")
        val registration = await { session.bridgeState.first { it != null }!! }
        assertEquals(context.packageName, registration.appId)
        // Calls the messaging server directly with the registration's URL parts and bearer token;
        // a 200 shows the registration is accepted there.
        val messages = URL("${registration.messagingUrl}/api/applications/${registration.appId}/" +
            "${registration.targetType}/devices/android/${registration.deviceId}/messages").openConnection() as HttpURLConnection
        messages.setRequestProperty("Authorization", "Bearer ${registration.token}")
        assertEquals(200, messages.responseCode)
    }
}
