package welbemex.kurogo.application

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.ClassRule
import org.junit.Test
import org.koin.core.context.stopKoin
import app.login.signInOnTheLoginPage
import app.request.installCustomTabsBrowser
import app.ui.AppContainer
import app.ui.AppControllerHolder
import app.ui.LocationEventTask
import api.sites.LocateSiteApiResponse
import device.KurogoDevice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import welbemex.kurogo.location.LocationRequestHandler
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import welbemex.kurogo.activity.TabLoginActivity
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.R
import java.io.File

/**
 * The app as a phone starts it: the manifest's application, then its launcher activity, against a
 * site served on the address of the build setting kurogo_url. Prints the first screen's visible
 * texts and saves it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    /** The app starts Koin and its container once per process; each test starts the app anew. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        // Clearing the holder keeps the next test's launch from reusing this test's container.
        AppControllerHolder.instance = null
    }

    @Test
    fun theTabsTheHelloNamesShowOnTheMainScreen() {
        val activity = launch(Intent())
        val tabs = awaitTabs(activity)
        printVisibleTexts(activity)
        // The text and the screenshot are produced before the asserts, so they are there even when
        // an assert fails; the path is relative to the working directory.
        saveScreenshot(activity, File("target/main-screen.png"))
        // The tab titles, in order, are the ones the site's hello reply names.
        assertEquals(listOf("Home", "News", "Messages", "Events"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        // Each tab shows its icon, which tells the tabs apart where the labels of unselected ones hide.
        assertTrue((0 until tabs.menu.size()).all { tabs.findViewById<View>(tabs.menu.getItem(it).itemId)!!.findViewById<android.widget.ImageView>(com.google.android.material.R.id.navigation_bar_item_icon_view)!!.drawable != null })
    }

    @Test
    fun aNotificationUrlOpensItsTab() {
        // The extras as a notification delivers them: "url" names the messaging inbox page, and
        // STATE marks the intent as coming from a notification.
        val controller = launchController(
            Intent().putExtra("url", "http://127.0.0.1:8080/main/kurogo_messaging/inbox")
                .putExtra("STATE", "STATE_NOTIFICATION_RECEIVED")
        )
        val tabs = awaitTabs(controller.get())
        // Tab item ids follow the tab positions, so id 2 is the third title from the list above,
        // Messages.
        awaitTrue { tabs.selectedItemId == 2 }
        assertEquals("Messages", tabs.menu.findItem(tabs.selectedItemId).title.toString())
        // The tab the user goes to stays when the screen is recreated (e.g. turned).
        tabs.selectedItemId = 0
        awaitTrue { awaitTabs(controller.get()).selectedItemId == 0 }
        // Recreating destroys and rebuilds the activity as a rotation would, which exercises the
        // saved tab selection.
        controller.recreate()
        // Twenty rounds of 50 ms on both the looper clock and the wall clock, about 1 s, for the
        // rebuilt screen to settle.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50) }
        assertEquals(0, awaitTabs(controller.get()).selectedItemId)
    }

    @Test
    fun theFirstTabShowsItsPageFromTheSite() {
        val activity = launch(Intent())
        var html: String? = null
        awaitTrue {
            // The shadow keeps the last loadDataWithBaseURL call, whose data is the HTML the app
            // handed to the WebView.
            html = findWebView(activity.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
            !html.isNullOrEmpty()
        }
        // The HTML is passed as the assert message, so a failure shows the page that loaded
        // instead.
        assertTrue(html, html!!.contains("Welcome to Main Campus"))
        // The page request names the device as the site's hello reply named it.
        assertEquals(KurogoDevice.id!!, server.lastHeader("/main/home/", "X-Kurogo-Device"))
    }

    @Test
    fun aLinkPushesItsPageAndBackPopsIt() {
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        tap(activity, "http://127.0.0.1:8080/main/news/story")
        awaitPage(activity, "opens on Monday")
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        awaitPage(activity, "Welcome to Main Campus")
        // Back popped the story off the tab's stack instead of finishing the activity.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun eachTabKeepsItsOwnStack() {
        val activity = launch(Intent())
        val tabs = awaitTabs(activity)
        awaitPage(activity, "Welcome to Main Campus")
        // Item id 1 is the News tab.
        tabs.selectedItemId = 1
        awaitPage(activity, "<h1>News</h1>")
        tap(activity, "http://127.0.0.1:8080/main/news/story")
        awaitPage(activity, "opens on Monday")
        tabs.selectedItemId = 0
        awaitPage(activity, "Welcome to Main Campus")
        tabs.selectedItemId = 1
        // Going back to News shows the story again, so that tab's stack was kept while Home was
        // showing.
        awaitPage(activity, "opens on Monday")
    }

    @Test
    fun aSiteSwitchLinkLoadsTheOtherSite() {
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        // The site list is asked for with the user's location; the user does not allow it.
        var asked: ShadowActivity.PermissionsRequest? = null
        // Waits until the app asks for the location permission, then answers it as denied.
        awaitTrue { asked = shadowOf(activity).lastRequestedPermission; asked != null }
        activity.onRequestPermissionsResult(asked!!.requestCode, asked!!.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The switch link is tapped only once the session has a channel state from the site list
        // reply.
        awaitTrue { (AppControllerHolder.instance as AppContainer).apiSessionRepository.channelState.value != null }
        tap(activity, "http://127.0.0.1:8080/main/?_kgourl_type=site&_kgourl_siteswitch=north")
        awaitPage(activity, "Welcome to North Campus")
        // The north site names a single tab.
        assertEquals(1, awaitTabs(activity).menu.size())
    }

    @Test
    fun aLostConnectionShowsTheOfflineBannerOverTheShownPage() {
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetwork!!
        // The null network info and onLost on every registered callback both report the connection
        // as gone.
        connectivity.setActiveNetworkInfo(null)
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        // isShown is true only when the banner and all of its parents are visible.
        awaitTrue { activity.findViewById<View>(R.id.offline_bar)?.isShown == true }
        // The page is still the one shown under the banner; it was not replaced.
        awaitPage(activity, "Welcome to Main Campus")
    }

    @Test
    fun aDownloadThePageStartsGoesToTheDownloadManager() {
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        val webView = findWebView(activity.window.decorView)!!
        // The arguments are the URL, user agent, content disposition, MIME type and length: empty
        // agent and disposition, PDF type, length 4.
        shadowOf(webView).downloadListener.onDownloadStart("http://127.0.0.1:8080/main/files/map.pdf", "", "", "application/pdf", 4)
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        awaitTrue { downloads.requestCount > 0 }
        // The download manager got a request for the same path the page started.
        assertEquals("/main/files/map.pdf", shadowOf(downloads.getRequest(0)).uri.path)
    }

    @Test
    fun theBrowserBarOpensTheShownPageInTheBrowser() {
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        // The WebView reports the page it shows to its client.
        val webView = findWebView(activity.window.decorView)!!
        val url = shadowOf(webView).lastLoadDataWithBaseURL.baseUrl
        // The test plays the WebView's part and reports the page as started and visible, so the
        // browser bar knows which URL is shown.
        shadowOf(webView).webViewClient.run { onPageStarted(webView, url, null); onPageCommitVisible(webView, url) }
        activity.findViewById<View>(R.id.internal_browser_control_open_external_button)!!.performClick()
        var browser: Intent? = null
        // Skips any other started activity until the open button's ACTION_VIEW intent appears.
        awaitTrue { browser = shadowOf(activity.application).nextStartedActivity; browser?.action == Intent.ACTION_VIEW }
        assertTrue(browser!!.dataString, browser!!.dataString!!.startsWith("http://127.0.0.1:8080/main/home/"))
    }

    @Test
    fun aTabThatNeedsLoginLeadsToTheLoginPageAndBackToTheTabSignedIn() {
        val activity = launch(Intent())
        val tabs = awaitTabs(activity)
        awaitPage(activity, "Welcome to Main Campus")
        // The Messages tab needs a login, so its login page opens first.
        tabs.selectedItemId = 2
        awaitPage(activity, "Sign in")
        // The user signs in on that page (its form posts to its own URL); its redirect comes back
        // in the app's scheme.
        val loginPage = shadowOf(findWebView(activity.window.decorView)!!).lastLoadDataWithBaseURL.baseUrl
        val logins = (AppControllerHolder.instance as AppContainer).apiSessionRepository.loginResponses
        // signInOnTheLoginPage builds the URL the form posts to; this first password leaves an
        // unsuccessful login response.
        tap(activity, signInOnTheLoginPage(loginPage, "looking-glass").toString())
        awaitTrue { logins.value?.isSuccessful == false }
        tap(activity, signInOnTheLoginPage(loginPage, "wonderland").toString())
        // The user attributes saved under the main site's key show that sign-in finished with the
        // second password.
        awaitTrue { AppConfig.getGlobalPrefs().getString("user-attributes-main", null)?.contains("Alice Liddell") == true }
        // After sign-in the tab shows its own page.
        awaitPage(activity, "Your messages")
        // Signed in, another tab still opens its page.
        tabs.selectedItemId = 1
        awaitPage(activity, "<h1>News</h1>")
    }

    @Test
    fun nearAnotherSiteThePromptOffersItAndConfirmGoesThere() {
        // The permission is granted and the network provider is on, so the app receives fixes.
        val locations = locationPermitted(providerOn = true)
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        var prompt: AlertDialog? = null
        awaitTrue {
            // The fix is sent again on each poll, because the app may start listening after the
            // first one.
            locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 42.4501; longitude = -71.1012 })
            prompt = ShadowDialog.getLatestDialog() as? AlertDialog
            prompt != null
        }
        assertEquals("You appear to be near North Campus. Switch to it?", prompt!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the prompt switches to the site that the prompt named.
        prompt!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The other site's page opens in the modal content dialog.
        val modal = (AppControllerHolder.instance as AppContainer).contentPresenter
        // The north site's page is loaded into the WebView inside the content presenter's dialog.
        awaitTrue { modal.activeFragment?.dialog?.window?.decorView?.let(::findWebView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains("Welcome to North Campus") == true }
    }

    @Test
    fun aPromptWhoseConfirmNamesTheHelloEndpointAsksItWithTheUrlsArguments() {
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        // A prompt as the site may send it, shown by the presenter with the app's own handlers.
        val container = AppControllerHolder.instance as AppContainer
        // A confirm URL in the app's own scheme that names the hello endpoint with lang=en.
        val prompt = LocateSiteApiResponse(mapOf(
            "message" to "Show this site in English?", "confirmButtonTitle" to "English",
            "confirmButtonWebURL" to "welbemex.kurogo://api/kurogo/hello.json?lang=en"), null)
        // Built for its effect of showing the prompt through the presenter; confirming it runs a
        // LocationEventTask on the app scope.
        LocationRequestHandler(container.appScope, MutableStateFlow(prompt), container.activityLifecycleMonitor::getActivity,
            container.contentPresenter::show) { event -> container.appScope.launch(block = LocationEventTask(container, event)) }
        var dialog: AlertDialog? = null
        awaitTrue { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog != null }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The hello request reached the main site's endpoint with the URL's lang argument.
        awaitTrue { server.lastQuery("/main/kurogo/hello.json")["lang"] == "en" }
    }

    @Test
    fun withLocationOffThePromptSendsToTheSettingsAndTheLocationComesBack() {
        // The provider is off, so the first prompt offers the location settings.
        val locations = locationPermitted(providerOn = false)
        val activity = launch(Intent())
        var prompt: AlertDialog? = null
        awaitTrue { prompt = ShadowDialog.getLatestDialog() as? AlertDialog; prompt != null }
        prompt!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var settings: ShadowActivity.IntentForResult? = null
        // The settings screen is started for a result, which the test hands back below.
        awaitTrue { settings = shadowOf(activity).nextStartedActivityForResult; settings != null }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings!!.intent.action)
        // The user turns location on and comes back; the sites are asked for with the location. The
        // app waits for the settings screen's result off the main thread, and a result handed back
        // before it waits is lost, so the screen reports back until the app goes on.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // The result and a fix are sent again on each poll until the session has a channel state.
        awaitTrue {
            shadowOf(activity).receiveResult(settings!!.intent, Activity.RESULT_CANCELED, null)
            locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 42.36; longitude = -71.09 })
            (AppControllerHolder.instance as AppContainer).apiSessionRepository.channelState.value != null
        }
        // The next hello, the other site's here, carries the location.
        tap(activity, "http://127.0.0.1:8080/main/?_kgourl_type=site&_kgourl_siteswitch=north")
        // North's hello carries the latitude of the fix sent above.
        awaitTrue { server.lastQuery("/north/kurogo/hello.json")["_kgourl_lat"] == "42.36" }
    }

    @Test
    fun aLoginLinkForTheBrowserOpensTheLoginPageInACustomTab() {
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        // The external_embedded value sends the login page to TabLoginActivity instead of the
        // WebView.
        tap(activity, "http://127.0.0.1:8080/main/login/?_kgologin_action=login&_kgourl_nativebrowser=external_embedded")
        var login: Intent? = null
        awaitTrue { login = shadowOf(activity.application).nextStartedActivity; login?.component?.className == TabLoginActivity::class.java.name }
        // A Custom Tabs browser and a bindable service are set up so that TabLoginActivity can
        // find a browser and bind a session.
        installCustomTabsBrowser(activity.application)
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName("org.browser", "org.browser.Tabs"), android.os.Binder())
        // Starts TabLoginActivity with the intent that the app fired.
        val tab = Robolectric.buildActivity(TabLoginActivity::class.java, login).setup().get()
        var customTab: Intent? = null
        // The session extra marks a Custom Tabs launch and not a plain view intent.
        awaitTrue { customTab = shadowOf(tab.application).nextStartedActivity; customTab?.hasExtra("android.support.customtabs.extra.SESSION") == true }
        assertEquals("org.browser", customTab!!.`package`)
        assertTrue(customTab!!.dataString, customTab!!.dataString!!.startsWith("http://127.0.0.1:8080/main/login/"))
    }

    @Test
    fun aPagesLocationWatchGetsTheLocationsUntilItsUnwatch() {
        val locations = locationPermitted(providerOn = true)
        val activity = launch(Intent())
        awaitPage(activity, "Welcome to Main Campus")
        val page = shadowOf(findWebView(activity.window.decorView)!!)
        // Watch with callback id 44; each fix reaches the page as kurogo.nativeAPICallback with
        // that id, a null error and the coordinates.
        tap(activity, "garlelix://geolocation/watch?statusCallback=44")
        awaitTrue {
            locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 42.37; longitude = -71.11 })
            page.lastEvaluatedJavascript == "kurogo.nativeAPICallback(44, null, {\"latitude\":42.37,\"longitude\":-71.11})"
        }
        tap(activity, "garlelix://geolocation/unwatch?statusCallback=45")
        // The unwatch is acknowledged under its own id 45 with two nulls.
        awaitTrue { page.lastEvaluatedJavascript == "kurogo.nativeAPICallback(45, null, null)" }
        // A location 1.5 km away, after the watch's 10 s, reaches the page no more.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11))
        // 42.3835 minus 42.37 is 0.0135° of latitude, about 1.5 km at roughly 111 km per degree.
        locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 42.3835; longitude = -71.11 })
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // The last script is still the unwatch reply, so the new fix reached no page.
        assertEquals("kurogo.nativeAPICallback(45, null, null)", page.lastEvaluatedJavascript)
    }

    /** The device's location manager, with the app's location permission granted and the network provider on or off. */
    private fun locationPermitted(providerOn: Boolean) = RuntimeEnvironment.getApplication().let { app ->
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // Returns the shadow location manager, which lets the tests switch the provider and send
        // fixes.
        shadowOf(app.getSystemService(LocationManager::class.java)).apply { setProviderEnabled(LocationManager.NETWORK_PROVIDER, providerOn) }
    }

    /**
     * Prints every shown text view with non-blank text, as a record of the first screen.
     */
    private fun printVisibleTexts(activity: Activity) = allViews(activity.window.decorView).filterIsInstance<TextView>()
        .filter { it.isShown && it.text.isNotBlank() }.forEach { println("visible text: ${it.text}") }

    private fun saveScreenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // Each size is at least 1 because createBitmap rejects 0, as happens before layout.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // For PNG the quality value is ignored, because the format is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    companion object {
        @JvmField
        @ClassRule
        val contentServer = ContentServerRule()
        /**
         * A shorthand for the server of the shared rule, which the tests query for the headers and
         * arguments it received.
         */
        private val server get() = contentServer.server
    }
}
