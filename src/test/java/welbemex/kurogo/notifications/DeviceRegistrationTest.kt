/*
 * Checks push registration against a stub Kurogo site. An FCM token handed to the Firebase
 * listener service is stored in the app's token store. An ApiSessionRepository built as the app
 * builds it then sends that token to the site's deviceregister endpoint and publishes the answer
 * on bridgeState. Each test serves a temporary copy of the stub site's data, and tearDown cancels
 * the session's IO scope, stops Koin and deletes the copy.
 */
package welbemex.kurogo.notifications

import android.content.Context
import android.os.Bundle
import api.sites.ApiRequest
import app.errorhandling.ContentRequestErrorHandler
import app.http.PageLoader
import app.http.PageRepository
import app.login.LoginUrlWithOptionalOverriddenReturnUrl
import app.messaging.FcmTokenStore
import app.resources.AndroidResourceProvider
import app.ui.ActivityQuery
import app.ui.ApplicationProvider
import app.ui.GlobalPrefsProvider
import app.ui.TokenProviderFunction
import app.url.KgoUrl
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.KurogoServer
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.api.updated.ApiFetcher
import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.PreferencesCache
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.location.LocationRepository2
import welbemex.kurogo.location.LocationSource

/** A new FCM token reaches the site's device_register; a stored, expired Communicate token is renewed there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class DeviceRegistrationTest {
    /**
     * JUnit creates one instance per test, so each test gets its own temporary directory.
     */
    private val data: File = Files.createTempDirectory("kurogo-data").toFile()
    /**
     * With a SupervisorJob, one failed child does not cancel the session's other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After fun tearDown() { scope.cancel(); stopKoin(); data.deleteRecursively() }

    private lateinit var server: KurogoServer
    /**
     * The session preferences file, where the second test places a stored registration before the
     * session starts.
     */
    private val prefs by lazy { KurogoApplication.instance.getSharedPreferences("session", Context.MODE_PRIVATE) }

    /** The site session as AppContainer builds it, on the app's FCM token store. */
    private fun session(): ApiSessionRepository {
        // The stub data is copied before the server starts, so the server works on the copy.
        File("stubs/server/data").copyRecursively(data)
        server = KurogoServer(data.toPath(), 0).apply { start() }
        val app = KurogoApplication.instance
        val resources = AndroidResourceProvider(app.resources)
        val errors = ContentRequestErrorHandler(resources, ActivityQuery(ActivityLifecycleMonitor()))
        // A location source that emits nothing.
        val source = LocationSource { flowOf() }
        // The stub site's URL reaches PageRepository as KurogoURL metadata. The token provider
        // reads the same FCM token store that the listener service writes to, which is how the
        // token reaches the session.
        return ApiSessionRepository(
            app, scope, resources, ApiFetcher(PageLoader, errors), source,
            PageRepository(Bundle().apply { putString("KurogoURL", server.siteUrl("main")) }, prefs),
            MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>(null), MutableSharedFlow<ApiRequest>(),
            MutableSharedFlow<KgoUrl>(),
            { config, maxAge -> LocationRepository2(source, config, maxAge, System::currentTimeMillis) { prefs } },
            errors, { PreferencesCache { prefs } }, {},
            TokenProviderFunction(FcmTokenStore(ApplicationProvider(app), GlobalPrefsProvider)),
        )
    }

    /**
     * Waits for the first non-null bridge state whose token passes check, throws if none arrives
     * within 20 s, and then stops the server.
     */
    private fun registered(session: ApiSessionRepository, check: (String?) -> Boolean) =
        runBlocking { withTimeout(20_000) { session.bridgeState.first { it != null && check(it.token) }!! } }
            .also { server.stop() }

    @Test
    fun aNewTokenIsSentToDeviceRegister() {
        // Delivers the token as Firebase would; the session created afterwards picks it up from
        // the store.
        Robolectric.buildService(KurogoFirebaseListenerService::class.java).create().get().onNewToken("fcm-token-1")

        val registration = registered(session()) { true }
        // Exactly one request reached deviceregister.
        assertEquals(1, server.requestCount("/main/kurogo/deviceregister.json"))
        assertEquals(server.siteUrl("main") + "/messaging", registration.messagingUrl)
        assertEquals("device", registration.targetType)
    }

    @Test
    fun anExpiredCommunicateTokenIsRenewed() {
        Robolectric.buildService(KurogoFirebaseListenerService::class.java).create().get().onNewToken("fcm-token-1")
        // A stored registration whose token_expires is 0, so the session must register again.
        prefs.edit().putString("messagingRegistrationResponseJson", """{"device_id":"d-1","pass_key":"p","messaging_url":
            "http://127.0.0.1:1/messaging","app_id":"a","target_type":"device","token":"expired","token_expires":0}""").commit()

        // Waits for a token other than the stored one.
        val registration = registered(session()) { it != "expired" }
        assertEquals(1, server.requestCount("/main/kurogo/deviceregister.json"))
        // The renewed registration carries a positive token lifetime.
        assertEquals(true, registration.tokenExpires!! > 0)
    }
}
