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

/** A new FCM token reaches the site's device_register, and the registration is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class DeviceRegistrationTest {
    private val data: File = Files.createTempDirectory("kurogo-data").toFile()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After fun tearDown() { scope.cancel(); stopKoin(); data.deleteRecursively() }

    @Test
    fun aNewTokenIsSentToDeviceRegister() {
        File("stubs/server/data").copyRecursively(data)
        val server = KurogoServer(data.toPath(), 0).apply { start() }
        val app = KurogoApplication.instance
        Robolectric.buildService(KurogoFirebaseListenerService::class.java).create().get().onNewToken("fcm-token-1")

        val prefs = app.getSharedPreferences("session", Context.MODE_PRIVATE)
        val resources = AndroidResourceProvider(app.resources)
        val errors = ContentRequestErrorHandler(resources, ActivityQuery(ActivityLifecycleMonitor()))
        val source = LocationSource { flowOf() }
        val session = ApiSessionRepository(
            app, scope, resources, ApiFetcher(PageLoader, errors), source,
            PageRepository(Bundle().apply { putString("KurogoURL", server.siteUrl("main")) }, prefs),
            MutableStateFlow<LoginUrlWithOptionalOverriddenReturnUrl?>(null), MutableSharedFlow<ApiRequest>(),
            MutableSharedFlow<KgoUrl>(),
            { config, maxAge -> LocationRepository2(source, config, maxAge, System::currentTimeMillis) { prefs } },
            errors, { PreferencesCache { prefs } }, {},
            TokenProviderFunction(FcmTokenStore(ApplicationProvider(app), GlobalPrefsProvider)),
        )

        val registration = runBlocking { withTimeout(20_000) { session.bridgeState.first { it != null }!! } }
        server.stop()
        assertEquals(1, server.requestCount("/main/kurogo/deviceregister.json"))
        assertEquals(server.siteUrl("main") + "/messaging", registration.messagingUrl)
        assertEquals("device", registration.targetType)
    }
}
