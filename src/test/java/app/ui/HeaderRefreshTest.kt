/*
 * Copies the server data to a temporary directory, serves it, and switches the app to its main
 * site by emitting a LocationSwitch on the site request updates. A collector on mergedState runs
 * on the app scope, and idleUntil waits for a successful API state and a first menus request.
 * HeaderMenuUpdater is then given a changed navigation menu hash header, and the test passes once
 * the server counts a second menus request. The teardown clears AppConfig.rootServer and deletes
 * the copy, since both outlive a test.
 */
package app.ui

import android.os.Looper
import app.http.LocationSwitch
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.KurogoServer
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.api.updated.ApiResult
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class HeaderRefreshTest {
    /**
     * Each test instance gets its own temporary copy of the data.
     */
    private val data: File = Files.createTempDirectory("kurogo-data").toFile()

    /** The switched-to site stays in AppConfig's static cache: the next app start in this sandbox must not open it. */
    @After fun tearDown() { stopKoin(); AppConfig.rootServer = null; data.deleteRecursively() }

    /**
     * Throws IllegalStateException after 20 s; each round runs 200 ms of main-looper time and
     * sleeps 20 ms of real time for the server and network threads.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun aPagesChangedMenuHashRefetchesTheMenus() {
        File("stubs/server/data").copyRecursively(data)
        val server = KurogoServer(data.toPath(), 0).apply { start() }
        val container = KurogoApplication.instance.appComponent as AppContainer
        val session = container.apiSessionRepository
        val siteUrl = server.siteUrl("main")
        val menus = "/main/kurogo/menus.json"
        Robolectric.buildActivity(HostActivity::class.java).setup()
        session.siteRequestRepository.updates.tryEmit(LocationSwitch(siteUrl, siteUrl))
        // Keeps a collector on mergedState for the rest of the test.
        container.appScope.launch { session.mergedState.collect {} }
        idleUntil { session.apiResponseStates.value is ApiResult.Success && server.requestCount(menus) > 0 }
        // The pause gives any further requests time to arrive, so a count of 1 shows the menus
        // were fetched only once.
        Thread.sleep(500)
        assertEquals(1, server.requestCount(menus))

        // Header values are lists, as in an HTTP response; the value "changed" differs from the
        // menu hash the site served.
        HeaderMenuUpdater(container)(mapOf("X-Kurogo-Page-NavigationMenuApiHash" to listOf("changed")))
        // Fails by timing out when the menus are not fetched again
        idleUntil { server.requestCount(menus) > 1 }
        server.stop()
    }
}
