/*
 * Drives login and sign-out against a local content server that serves stubs/server/data on a free
 * port. Each login posts to the server's login page, then sends the redirect it returns to
 * LoginActivity as a browsable VIEW intent, and waits for the first non-null value on the
 * container's login responses. LoginResponseHandler then writes preferences keyed
 * "logout-token-<authority>" and "user-attributes-<authority>", which the sign-out tests read back
 * and expect to be cleared. SignOutAllJob runs on the container's app scope while the test thread
 * idles the main looper until the job completes. The @After step clears the process-wide state so
 * the next test builds the app again.
 */
package app.login

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.http.AppDataReset
import app.ui.AppContainer
import app.ui.AppControllerHolder
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import server.KurogoServer
import welbemex.kurogo.activity.LoginActivity
import welbemex.kurogo.api.updated.LoginApiResponse
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import java.net.URL
import java.nio.file.Paths

/**
 * Login and sign-out against the stand-in content server: the browser's redirect back through
 * LoginActivity, the login state machine (Started, the login-token API, Finished), the bookkeeping
 * per authority, and the logout-token API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class LoginJobsTest {
    /**
     * Port 0 lets the server pick a free port; siteUrl builds URLs that include it.
     */
    private val server = KurogoServer(Paths.get("stubs/server/data"), 0)

    @Before
    fun startServer() = server.start()

    /** Koin and the container are process-wide: each test starts the app anew. */
    @After
    fun stopAll() {
        server.stop()
        // The HTTP client and its cache are process-wide too, built in this app's cache dir.
        AppDataReset.setCache(null)
        AppDataReset.loggingInterceptor = null
        stopKoin()
        AppControllerHolder.instance = null
    }

    /**
     * A getter, so every use reads the current application's component, which is rebuilt for each
     * test.
     */
    private val container get() = (RuntimeEnvironment.getApplication() as KurogoApplication).appComponent as AppContainer

    /** Signs in on the site's login page as a browser would; the redirect back to the app. */
    private fun signInOnTheLoginPage(password: String): Uri = signInOnTheLoginPage(server.siteUrl("main") + "/login/", password)

    /**
     * The redirect, in the app's scheme as the browser hands it back, reaches LoginActivity; the
     * login state machine runs to Finished.
     */
    private fun loginThroughLoginActivity(redirect: Uri): LoginApiResponse = runBlocking {
        // Captured before LoginActivity runs; filterNotNull().first() suspends until a response is
        // published, and withTimeout fails the test after 10 s.
        val responses = container.apiSessionRepository.loginResponses
        val intent = Intent(Intent.ACTION_VIEW, redirect)
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val app = RuntimeEnvironment.getApplication()
        // Confirms the manifest routes this browsable intent to LoginActivity, so the test takes
        // the same path as a real redirect; a null resolution throws on the !!.
        assertEquals(LoginActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        // Runs the main-looper work the activity posted during setup before the wait begins.
        shadowOf(Looper.getMainLooper()).idle()
        withTimeout(10_000) { responses.filterNotNull().first() }
    }

    @Test
    fun loginStoresTheUserAndLogoutTokenOfTheAuthority() {
        // With the accepted password the response is successful and names the "main" authority,
        // which becomes the suffix of the preference keys.
        val response = loginThroughLoginActivity(signInOnTheLoginPage("wonderland"))
        assertTrue(response.isSuccessful)
        assertEquals("main", response.authority)
        assertEquals(mapOf("name" to "Alice Liddell"), response.userAttributes)

        // The empty callback is ignored; only the preferences the handler writes are checked.
        LoginResponseHandler.onLoginResponse(response) {}
        val prefs = AppConfig.getGlobalPrefs()
        // The stored value is the full logout-token API URL with its token, not the bare token.
        assertTrue(prefs.getString("logout-token-main", null)!!.contains("/kurogo/logouttoken.json?token="))
        assertTrue(prefs.getString("user-attributes-main", null)!!.contains("Alice Liddell"))
    }

    @Test
    fun aWrongPasswordFinishesWithoutALogin() {
        // A wrong password still takes the state machine to Finished, with an unsuccessful
        // response.
        val response = loginThroughLoginActivity(signInOnTheLoginPage("looking-glass"))
        assertFalse(response.isSuccessful)

        LoginResponseHandler.onLoginResponse(response) {}
        // An unsuccessful response leaves no logout token behind.
        assertNull(AppConfig.getGlobalPrefs().getString("logout-token-main", null))
    }

    @Test
    fun signOutClearsEveryAuthorityThroughTheLogoutTokenApi() {
        LoginResponseHandler.onLoginResponse(loginThroughLoginActivity(signInOnTheLoginPage("wonderland"))) {}
        val prefs = AppConfig.getGlobalPrefs()
        // A second authority's token is added by hand, so sign-out has to clear an authority that
        // no login created; commit writes it before the job starts.
        prefs.edit().putString("logout-token-north", server.siteUrl("north") + "/kurogo/logouttoken.json?token=x").commit()
        // Kept so the same token can be sent again once sign-out has used it.
        val logoutUrl = prefs.getString("logout-token-main", null)!!

        // Off the main thread, which the cookie flush after sign-out needs.
        val job = container.appScope.async { SignOutAllJob(listOf("main", "north"), LogoutManager(), LinkedHashMap()).run() }
        // Up to 200 rounds of 50 ms, about 10 s; idling the main looper lets any main-thread work
        // the job waits on run.
        for (i in 0 until 200) if (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(job.isCompleted)

        assertNull(prefs.getString("logout-token-main", null))
        assertNull(prefs.getString("user-attributes-main", null))
        assertNull(prefs.getString("logout-token-north", null))
        // The server took the token back: a second logout with it is refused.
        assertTrue(URL(logoutUrl).readText().contains("\"logout\":false"))
    }

    @Test
    fun signOutFinishesWhenALogoutTokenCannotBeRequested() {
        // The only stored token is an ftp URL, so the logout-token request for this authority
        // cannot succeed.
        AppConfig.getGlobalPrefs().edit()
            .putString("logout-token-north", "ftp://north.example/kurogo/logouttoken.json?token=x").commit()

        val job = container.appScope.async { SignOutAllJob(listOf("north"), LogoutManager(), LinkedHashMap()).run() }
        for (i in 0 until 200) if (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // Completion within about 10 s shows that a failed logout request does not leave the job
        // stuck.
        assertTrue(job.isCompleted)
    }
}
