package app.garlelix

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.biometric.dialog.ChoiceDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.browser.EvaluateCallbackSetter
import app.browser.JavascriptInterfaceInstaller
import app.browser.ViewContainerUpdater
import app.intercept.InterceptScripts
import app.resources3.ViewIds
import app.ui.AppContainer
import app.ui.StackFactory
import app.webview.KurogoContentWebChromeClient
import com.welbemex.qrscanner.QRScannerActivity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.web.ContentWebViewClient
import welbemex.kurogo.databinding.WebViewBinding

/**
 * `garlelix://` calls given to the page's client the app builds for a content stack, with the
 * bridge the app makes for a page; replies are the scripts the web view binder evaluates.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class GarleLixBridgeTest {
    private lateinit var container: AppContainer
    private lateinit var activity: HostActivity
    private lateinit var webView: WebView
    private lateinit var client: ContentWebViewClient
    /**
     * Every request handed to the client's filter lambda, in order, so the form-post test can read
     * what the client rebuilt.
     */
    private val rebuilt = mutableListOf<WebContentRequest>()

    @After
    fun stopKoinAfter() {
        // Removes the trees the tests planted; without this, a capturing tree would keep logging
        // into a later test.
        Timber.uprootAll()
        stopKoin()
        // Cleared along with Koin so the next test's application sets up its own controller.
        app.ui.AppControllerHolder.instance = null
    }

    @Before
    fun page() {
        container = (RuntimeEnvironment.getApplication() as KurogoApplication).appComponent as AppContainer
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        webView = WebView(activity)
        val binding = WebViewBinding(SwipeRefreshLayout(activity), webView)
        val handlers = container.createWebContentRequestHandler(StackFactory(container)(false, null), null)
        // A page's session scope, as ContentStateStore makes it.
        val sessionScope = container.appScope + (Dispatchers.Main + SupervisorJob())
        // The bridge's evaluate callback is set on the binding's web view, which is where reply()
        // later reads the evaluated scripts.
        val bridge = container.screenDependencies.createJavaScriptWebBridge(sessionScope) {
            EvaluateCallbackSetter(it, binding).set()
        }
        val helper = handlers.javaScriptPostInterceptHelper
        // The filter lambda records each rebuilt request before passing it to the real content
        // handler; the last lambda does nothing.
        client = ContentWebViewClient(helper, { bridge }, { rebuilt += it; handlers.contentRequestHandler.filter(it) }, {})
        // Installs the intercept scripts as a JavaScript interface on the page, which the
        // form-post test fetches by the name "interception".
        runBlocking { JavascriptInterfaceInstaller(binding)(InterceptScripts(helper)) }
    }

    @Test
    fun consoleNavigationAndPageCallsStayInTheAppAndDoTheirPart() {
        // The app's tree drops debug lines; this one sees what the handlers log.
        val logged = mutableListOf<String>()
        // Captures every message, debug lines included, so the test can check what the handlers
        // logged.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        assertTrue(open("garlelix://console/log?message=hello-from-page"))
        assertTrue(open("garlelix://navigation/back"))
        assertTrue(open("garlelix://page/ready"))
        // UNDISPATCHED starts collecting contentLinks at once, before the statechange call below,
        // so the link it emits is not missed.
        val stateChange = container.appScope.async(Dispatchers.Main, CoroutineStart.UNDISPATCHED) { container.contentLinks.first() }
        assertTrue(open("garlelix://page/statechange?title=Two"))
        // Polls until the deferred has finished, then reads the title parameter from the emitted
        // link.
        assertEquals("Two", await { stateChange.takeIf { it.isCompleted }?.getCompleted() }.getFirstParam("title"))
        assertTrue(logged.containsAll(listOf("hello-from-page", "bridge calling back", "webview client ready")))
        // None of these calls is answered with a script to the page.
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun anAlertAndAChoiceDialogAnswerWithTheTappedButton() {
        open("garlelix://dialog/alert?statusCallback=3&message=Saved&otherButtonTitles=OK")
        // The alert is shown through the main looper, so the test waits for it to appear.
        val alert = await { ShadowDialog.getLatestDialog() as? AlertDialog }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Tapping the only button answers with callback id 3 and button "0" as a string.
        assertEquals("kurogo.nativeAPICallback(3, null, {\"button\":\"0\"})", reply())

        open("garlelix://dialog/action?statusCallback=4&message=Pick&otherButtonTitles=Red,Blue")
        val choice = await { activity.supportFragmentManager.findFragmentByTag("f") as? ChoiceDialog }
        val list = choice.dialog!!.findViewById<ListView>(ViewIds.dlg_choices)!!
        // Position 1 is "Blue", so the reply carries button 1 as a number.
        list.performItemClick(null, 1, 1L)
        assertEquals("kurogo.nativeAPICallback(4, null, {\"button\":1})", reply())
    }

    @Test
    fun shareOpensTheChooserAndAnswersWhenItCloses() {
        // The url parameter is percent-encoded and arrives decoded in the shared text.
        open("garlelix://dialog/share?statusCallback=5&message=Look&url=https%3A%2F%2Fexample.edu")
        val started = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        // The shared text is the message and the url joined by one space.
        assertEquals("Look https://example.edu", started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals("kurogo.nativeAPICallback(5, null, {\"button\":0})", reply())
    }

    @Test
    fun pluginExistsAnswersAndAPluginCallStartsThePluginTheManifestNames() {
        open("garlelix://plugin_exists?statusCallback=6&name=qrscanner")
        // The same callback id 6 is used for both lookups; reply() tells the two answers apart
        // only by their text.
        assertEquals("kurogo.nativeAPICallback(6, null, {\"exists\":true})", reply())
        open("garlelix://plugin_exists?statusCallback=6&name=nosuchplugin")
        assertEquals("kurogo.nativeAPICallback(6, null, {\"exists\":false})", reply())

        open("garlelix://plugin/qrscanner?statusCallback=11&prompt=Scan")
        val started = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(QRScannerActivity::class.java.name, started.intent.component!!.className)
        assertEquals("Scan", started.intent.getStringExtra("prompt"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("code", "ABC"))
        assertEquals("kurogo.nativeAPICallback(11, null, {\"code\":\"ABC\"})", reply())
    }

    @Test
    fun aPagesScannerCallGetsTheScannedTextBack() {
        open("garlelix://plugin/qrscanner?statusCallback=12")
        val started = await { shadowOf(activity).nextStartedActivityForResult }
        // Runs the scanner with the intent the bridge sent. The scanner starts its own scan, gets
        // "just some text" back, finishes, and its result is forwarded to the host.
        val scanner = Robolectric.buildActivity(QRScannerActivity::class.java, started.intent).setup().get()
        val scan = shadowOf(scanner).nextStartedActivityForResult
        shadowOf(scanner).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "just some text"))
        assertTrue(scanner.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("kurogo.nativeAPICallback(12, null, {\"data\":\"just some text\"})", reply())
    }

    @Test
    fun peopleAndCalendarAddOpenTheirFormsAndAnswerTheResult() {
        open("garlelix://people/add?statusCallback=7&name=Ada%20Lovelace&email=ada%40example.edu")
        val contact = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.intent.action)
        assertEquals("Ada Lovelace", contact.intent.getStringExtra(ContactsContract.Intents.Insert.NAME))
        shadowOf(activity).receiveResult(contact.intent, Activity.RESULT_OK, null)
        // RESULT_OK is -1 and RESULT_CANCELED is 0, and the reply passes the code on unchanged.
        assertEquals("kurogo.nativeAPICallback(7, null, {\"resultCode\":-1})", reply())

        open("garlelix://calendar/add?statusCallback=8&title=Exam&start=1700000000000")
        val event = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(CalendarContract.Events.CONTENT_URI, event.intent.data)
        // The start parameter reaches the calendar form as the event's begin time, in
        // milliseconds.
        assertEquals(1700000000000L, event.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        shadowOf(activity).receiveResult(event.intent, Activity.RESULT_CANCELED, null)
        assertEquals("kurogo.nativeAPICallback(8, null, {\"resultCode\":0})", reply())
    }

    @Test
    fun thePagesGeolocationPromptIsAnsweredByPermissionOrByTheDialog() {
        val answers = mutableListOf<Boolean>()
        val locationManager = activity.getSystemService(LocationManager::class.java)
        // With GPS on, the first prompt goes to a dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        chrome().onGeolocationPermissionsShowPrompt("https://campus.example.edu") { _, allow, _ -> answers += allow }
        (await { ShadowDialog.getLatestDialog() as? AlertDialog }).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once fine location is granted, the second prompt is answered true without waiting on any
        // dialog.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        chrome().onGeolocationPermissionsShowPrompt("https://campus.example.edu") { _, allow, _ -> answers += allow }
        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun aFullscreenVideoFillsTheContainerUntilItIsHidden() {
        val fullScreen = FrameLayout(activity)
        val chrome = chrome(fullScreen)
        val video = View(activity)
        var hidden = false
        // The callback only records that it ran, so onHideCustomView can be shown to call it.
        chrome.onShowCustomView(video) { hidden = true }
        assertEquals(video, fullScreen.getChildAt(0))
        assertEquals(View.VISIBLE, fullScreen.visibility)
        chrome.onHideCustomView()
        assertTrue(hidden)
        assertEquals(0, fullScreen.childCount)
        assertEquals(View.GONE, fullScreen.visibility)
        // Leaving fullscreen also sets the activity back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun aFileChooserRequestStartsTheChooser() {
        val chrome = chrome()
        // With a camera and camera permission, the file input opens a chooser that wraps a
        // GET_CONTENT intent.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        var chosen: Array<Uri>? = null
        assertTrue(chrome.onShowFileChooser(webView, { chosen = it }, null))
        val started = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val file = Uri.parse("content://media/picked/1")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(file, await { chosen }.single())
    }

    @Test
    fun withoutACameraTheFileInputOpensThePickerAndACancelChoosesNothing() {
        val chrome = chrome()
        // Without a camera, the plain picker starts directly and accepts images and videos.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        val chosen = mutableListOf<List<Uri>?>()
        assertTrue(chrome.onShowFileChooser(webView, { chosen += it?.toList() }, null))
        val picker = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertArrayEquals(arrayOf("image/*", "video/*"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        val file = Uri.parse("content://media/picked/1")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file))
        // Waits for the first result before asking again, so the two callbacks cannot arrive out
        // of order.
        await { chosen.takeIf { it.size == 1 } }
        assertTrue(chrome.onShowFileChooser(webView, { chosen += it?.toList() }, null))
        val again = await { shadowOf(activity).nextStartedActivityForResult }
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_CANCELED, null)
        // A cancelled picker answers null, not an empty list.
        assertEquals(listOf(listOf(file), null), await { chosen.takeIf { it.size == 2 } })
    }

    @Test
    fun anInterceptedFormPostIsRebuiltWithItsFields() {
        val interception = shadowOf(webView).getJavascriptInterface("interception") as InterceptScripts
        val url = "https://campus.example.edu/form/submit"
        // The page's script reports the form post first. The client then matches the same URL in
        // shouldInterceptRequest, answers with an empty body, and sends a rebuilt POST to the
        // filter.
        interception.onRequest("post", url, """{"name":"Ada","term":"fall"}""", "application/x-www-form-urlencoded", false)
        val response = client.shouldInterceptRequest(webView, request(url, "POST"))
        assertEquals(0, response!!.data.available())
        val post = rebuilt.single().requestParams
        assertEquals("POST", post.method)
        // The JSON fields are form-encoded in the order they appear.
        assertEquals("name=Ada&term=fall", post.postBody)
    }

    /** The chrome client as ContentViewSetup makes it for a page. */
    private fun chrome(fullScreen: ViewGroup = FrameLayout(activity)) = KurogoContentWebChromeClient(
        container.appScope, container.resourceProvider, container.activityLifecycleMonitor,
        container.screenDependencies.activityResult, ViewContainerUpdater(container.screenDependencies) { fullScreen },
    )

    /**
     * True means the client kept the URL in the app instead of letting the web view load it.
     */
    private fun open(url: String): Boolean = client.shouldOverrideUrlLoading(webView, request(url, "GET"))

    /**
     * The script read by the last reply() call; starts null so the first script counts as new.
     */
    private var lastReply: String? = null

    /** The next script the page is given, after the one read before. */
    private fun reply(): String = await { shadowOf(webView).lastEvaluatedJavascript?.takeIf { it != lastReply } }.also { lastReply = it }

    /**
     * Idles the main looper and returns the first non-null value, sleeping 20 ms between tries.
     * After 10 seconds it fails with "timed out".
     */
    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * A main-frame request with a gesture and no headers; only the URL and the method differ
     * between calls.
     */
    private fun request(url: String, method: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = method
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
