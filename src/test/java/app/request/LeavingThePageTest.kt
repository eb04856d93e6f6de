/*
 * Checks where each kind of link ends up after it is handed to a tab's content request path
 * through LinkOpener: the intent it starts, the download it files, or the modal fragment it opens.
 * Most tests read the next started activity from Robolectric's shadow application, and downloads
 * are read from ShadowDownloadManager. The finished-download test installs FinishedDownload, so a
 * query returns one successful row and a file in the cache dir. The plugin test publishes a
 * pipeline state and a scanned result, then waits until the tab's intake replays a request for
 * that page.
 */
package app.request

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import java.io.File
import java.nio.file.Paths
import server.KurogoServer
import com.welbemex.qrscanner.QRScannerActivity
import com.welbemex.touchnet.TouchNetActivity
import app.content.PipelineState
import app.contentrequest.RootContentStackController
import app.ui.AppControllerHolder
import app.url.KgoUrlCreator
import kotlinx.coroutines.runBlocking
import nativecontent.KgoUrlResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import welbemex.kurogo.application.KurogoApplication

/** Links the app does not show in its tab go where their URL says. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class LeavingThePageTest {

    /** The app starts Koin and its container once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    @Test
    fun anExternalBrowserLinkOpensInTheBrowser() {
        // The opened intent's data no longer has the marker parameter, as the dataString check
        // shows.
        val intent = LinkOpener().open("https://example.edu/news?_kgourl_externalbrowser=1")
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.edu/news", intent.dataString)
    }

    @Test
    fun anEmbeddedLinkOpensInACustomTabOfTheBrowser() {
        val links = LinkOpener()
        // Registers a browser with a Custom Tabs service before the link is opened, so there is
        // one for the app to target.
        installCustomTabsBrowser(links.app)

        val intent = links.open("https://example.edu/map?_kgourl_nativebrowser=external_embedded")
        // The intent is pinned to that browser's package and carries the Custom Tabs session
        // extra.
        assertEquals("org.browser", intent.`package`)
        assertEquals("https://example.edu/map", intent.dataString)
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun anExternalAppLinkOpensTheAppItNames() {
        // The app reference is a URL-encoded parameter; the started intent carries its decoded
        // value as data, not the page URL.
        val intent = LinkOpener().open("https://example.edu/card?_kgourl_nativebrowser=external_app&_kgourl_nativeappreference=campuscard%3A%2F%2Fbalance")
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("campuscard://balance", intent.dataString)
    }

    @Test
    fun anInternalBrowserLinkOpensInTheModal() {
        // A page that loads, so the modal stays open (one that fails to load closes it again).
        val site = KurogoServer(Paths.get("stubs/server/data"), 0).apply { start() }
        try {
            val links = LinkOpener()
            links.handle(site.siteUrl("main") + "/about/?_kgourl_nativebrowser=internal")
            // Waits until the presenter reports an active fragment, then checks that the fragment
            // is attached.
            val modal = links.await { links.container.contentPresenter.activeFragment }
            assertTrue(modal.isAdded)
        } finally {
            site.stop()
        }
    }

    @Test
    fun telMailtoAndIntentLinksGoToTheirApps() {
        val links = LinkOpener()
        assertEquals("tel:5551234", links.open("tel:5551234").dataString)
        assertEquals("mailto:help@example.edu", links.open("mailto:help@example.edu").dataString)
        assertEquals("sms:5551234", links.open("sms:5551234").dataString)
        val intent = links.open("intent://scan/#Intent;scheme=zxing;component=org.other/.Hidden;end")
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        // The component named inside the intent URI is not kept and the intent is marked
        // browsable, so only the data URI, rebuilt with the scheme from the URI, decides the
        // target.
        assertNull(intent.component)
        assertEquals("zxing://scan/", intent.dataString)
    }

    @Test
    fun aDownloadLinkAndAWebcalLinkGoToTheDownloadManager() {
        val links = LinkOpener()
        links.handle("https://example.edu/files/map.pdf?_kgourl_download=1")
        val downloads = shadowOf(links.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Download requests are filed asynchronously, so the test polls the shadow's request
        // count.
        links.await { downloads.requestCount > 0 }
        val uri = shadowOf(downloads.getRequest(0)).uri
        // Only host and path are compared, so the check holds whatever scheme and query the
        // request URI keeps.
        assertEquals("example.edu/files/map.pdf", uri.host + uri.path)

        // A webcal: calendar is downloaded over https.
        links.handle("webcal://example.edu/events.ics")
        links.await { downloads.requestCount > 1 }
        val calendar = shadowOf(downloads.getRequest(1)).uri
        // The webcal scheme is replaced by https, while host and path stay the same.
        assertEquals("https://example.edu/events.ics", calendar.scheme + "://" + calendar.host + calendar.path)
    }

    @Test
    @Config(shadows = [FinishedDownload::class])
    fun aFinishedDownloadOpensThroughTheAppsFileProvider() {
        val links = LinkOpener()
        links.handle("https://example.edu/files/map.pdf?_kgourl_download=1")
        val downloads = shadowOf(links.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        links.await { downloads.requestCount > 0 }
        // Written after the request is filed and before the completion broadcast, so
        // FinishedDownload has a file to hand back.
        FinishedDownload.file = File(links.app.cacheDir, "map.pdf").apply { writeText("%PDF") }
        // Id 1 matches the only row that FinishedDownload's query returns.
        links.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))

        val open = links.await { shadowOf(links.app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The file is offered through the app's FileProvider under its shared path, and the next
        // assert shows it was copied into filesDir/shared.
        assertEquals("content://welbemex.kurogo.FileAuthority/shared/map.pdf", open.dataString)
        assertEquals("application/pdf", open.type)
        assertEquals("%PDF", File(links.app.filesDir, "shared/map.pdf").readText())
    }

    /** The download manager with download 1 finished: its row, as DownloadManager keeps it, and its file. */
    @Implements(DownloadManager::class)
    class FinishedDownload : ShadowDownloadManager() {
        /**
         * Returns the same single row for any query: id 1, successful, a PDF of 4 bytes, matching
         * the four characters the test writes.
         */
        @Implementation
        override fun query(query: DownloadManager.Query): Cursor = MatrixCursor(arrayOf(
            DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_MEDIA_TYPE,
            DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
        )).apply { addRow(arrayOf(1L, DownloadManager.STATUS_SUCCESSFUL, "application/pdf", "map.pdf", 4L)) }

        @Implementation
        fun getUriForDownloadedFile(id: Long): Uri = Uri.fromFile(file)

        /**
         * Kept in the companion so the shadow instance Robolectric creates can reach the file the
         * test sets.
         */
        companion object { lateinit var file: File }
    }

    @Test
    fun theCampusCardPluginLinkOpensTheCardScreen() {
        val intent = LinkOpener().open("https://example.edu/card?_kgourl_nativeplugin=touchnet")
        assertEquals(TouchNetActivity::class.java.name, intent.component?.className)
    }

    @Test
    fun aPluginLinkStartsThePluginActivityTheManifestDeclaresAndItsResultReachesTheTab() {
        val links = LinkOpener()
        val intent = links.open("https://example.edu/scan?_kgourl_nativeplugin=qrscanner")
        assertEquals(QRScannerActivity::class.java.name, intent.component?.className)
        // The plugin name is passed on to the activity as an extra under the same parameter name.
        assertEquals("qrscanner", intent.getStringExtra("_kgourl_nativeplugin"))

        // The tab is the active pipeline; the plugin publishes its result as QRScannerActivity does.
        val root = KgoUrlCreator.create("https://example.edu/")!!
        // Built from the LinkOpener's intake, stack and handlers, so the plugin's result has a tab
        // to reach.
        val tab = RootContentStackController(root, links.intake, links.stack, links.handlers.javaScriptPostInterceptHelper, null)
        val scanned = KgoUrlCreator.create("https://example.edu/events/42")!!
        runBlocking {
            // The active index 0 makes this tab the pipeline that receives the result.
            links.container.contentRequestManager.emitPipelineState(PipelineState(listOf(tab), 0))
            links.container.resultChannel.results.emit(KgoUrlResult(scanned, false))
        }
        // takeIf turns every other last request into null, so await keeps polling until the intake
        // replays a request for the scanned page.
        links.await { links.intake.contentRequestFlow.replayCache.lastOrNull()?.takeIf { it.page == scanned } }
    }
}
