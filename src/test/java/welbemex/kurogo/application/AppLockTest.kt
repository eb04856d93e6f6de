/*
 * Runs the app against a site whose login turns on an app lock, on a device that reports a usable
 * biometric. signedIn brings the app up and signs in on the Inbox tab. awayFor3Seconds stops and
 * restarts the activity, then waits for the obscure screen and a biometric prompt. The tests then
 * answer that prompt through Robolectric's shadow, either with success or with the prompt's
 * negative button. The @After step clears Koin, the controller holder and the HTTP cache so that
 * each test starts from a fresh process state.
 */
package welbemex.kurogo.application

import android.app.Activity
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import app.biometric.dialog.ObscureScreenDialog
import app.http.AppDataReset
import app.login.signInOnTheLoginPage
import app.ui.AppControllerHolder
import org.junit.After
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import welbemex.kurogo.activity.HostActivity

/** A site whose login locks the app after 2 s in the background, on a device with a fingerprint. */
@RunWith(RobolectricTestRunner::class)
class AppLockTest {

    /** Each test starts the app anew; the process-wide HTTP cache keeps no page of the last one. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        // Cleared so that the next launch cannot reach this test's container through the holder.
        AppControllerHolder.instance = null
        AppDataReset.getCache()?.evictAll()
    }

    @Test
    fun everyTimeAwayPastTheTimeoutLocksTheAppAgain() {
        val app = signedIn()
        // Three rounds show that the lock comes back after every absence, not only the first one.
        repeat(3) {
            awayFor3Seconds(app)
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            // A successful authentication has to dismiss the obscure screen before the next round
            // pauses the app again.
            awaitTrue { ObscureScreenDialog.find(app.get() as HostActivity) == null }
        }
    }

    @Test
    fun signingOutFromTheLockLeadsTheLoginTabToTheLoginPage() {
        val app = signedIn()
        awayFor3Seconds(app)
        // The prompt's "Sign out", then the alert's.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "Sign out")
        // The error with ERROR_NEGATIVE_BUTTON is followed by an AlertDialog, and its negative
        // button is the sign-out that is clicked next.
        awaitTrue { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val tabs = awaitTabs(app.get())
        // A signed-out app has asked the logout token exactly once and has gone back to the first
        // tab.
        awaitTrue { contentServer.server.requestCount("/main/kurogo/logouttoken.json") == 1 && tabs.selectedItemId == 0 }
        tabs.selectedItemId = 1
        // With the session gone, the Inbox tab again shows its login page instead of the inbox.
        awaitPage(app.get(), "Sign in")
    }

    /** From the app's start, alice signs in on the Inbox tab's login page. */
    private fun signedIn(): ActivityController<out Activity> {
        // The shadow BiometricManager answers true before the launch, so the app finds a biometric
        // from its first query.
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val app = launchController()
        awaitTabs(app.get()).selectedItemId = 1
        awaitPage(app.get(), "Sign in")
        // The login page is loaded as data with a base URL, and the sign-in URL is built from that
        // base.
        val loginPage = shadowOf(findWebView(app.get().window.decorView)!!).lastLoadDataWithBaseURL.baseUrl
        tap(app.get(), signInOnTheLoginPage(loginPage, "wonderland").toString())
        awaitPage(app.get(), "Your inbox")
        return app
    }

    /** The app stays in the background for 3 s; back, the obscure screen and the prompt show. */
    private fun awayFor3Seconds(app: ActivityController<out Activity>) {
        app.pause().stop()
        // 3000 ms is one second past the site's 2 s lock timeout.
        Thread.sleep(3000)
        app.restart().resume()
        awaitTrue { ObscureScreenDialog.find(app.get() as HostActivity) != null && ShadowBiometricPrompt.getCurrentPrompt() != null }
    }

    companion object {
        @JvmField
        @ClassRule
        val contentServer = ContentServerRule("src/test/resources/server/applock")
    }
}
