/*
 * Tests the app lock as the running app wires it. The app's container supplies the lock
 * repository, and Robolectric drives the host activity through its lifecycle. The tests watch two
 * things: the repository's state and whether an obscuring dialog covers the activity. Lock work
 * finishes asynchronously, so waitFor idles the main looper until the expected dialog appears or
 * disappears.
 */
package welbemex.kurogo.applock

import android.os.Looper
import app.biometric.dialog.ObscureScreenDialog
import app.ui.AppContainer
import app.ui.AppControllerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.applock.AppLockRepository.AppLockAuthorityConfig
import welbemex.kurogo.applock.AppLockRepository.AppLockState
import welbemex.kurogo.biometric.BiometricChallenger.Result

/** The app lock as the app builds it (AppContainer.init: AppLockManager and AppLockTimer). */
@RunWith(RobolectricTestRunner::class)
@Config(application = KurogoApplication::class)
class AppLockJobsTest {
    /** Koin and the container are process-wide: each test starts the app anew. */
    @After
    fun stopKoinAfter() {
        stopKoin()
        AppControllerHolder.instance = null
    }

    private val app get() = RuntimeEnvironment.getApplication() as KurogoApplication

    /** Idles the main looper until [done] holds (the lock's coroutines run on GlobalScope). */
    private fun waitFor(done: () -> Boolean) {
        // Polls at most 100 times, 50 ms apart, so it gives up after about 5 seconds without
        // failing; the assertion that follows each call reports the failure.
        repeat(100) {
            // Idling runs the work posted to the main looper, which is where the lock's dialogs
            // get shown and dismissed.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun backgroundPastTheTimeoutObscuresTheScreenOnReturn() {
        val repository = (app.appComponent as AppContainer).appLockRepository
        repository.setConfig(AppLockAuthorityConfig("a", 1, true, false))
        // Both authorities time out after 1 second, and only "a" sets the third flag; the locked
        // state below carries true for that flag because one of its authorities sets it.
        repository.setConfig(AppLockAuthorityConfig("b", 1, false, false))
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()

        controller.pause().stop()
        // Sleeping 1.5 s in the background passes the 1-second timeout, so the state becomes
        // Locked with both authorities listed in the order they were configured.
        Thread.sleep(1500)
        assertEquals(AppLockState.Locked(listOf("a", "b"), true, false), repository.state.value)

        // Coming back to the foreground while locked brings up the obscuring dialog, which appears
        // asynchronously, hence the wait.
        controller.start().resume()
        waitFor { ObscureScreenDialog.find(controller.get()) != null }
        assertNotNull(ObscureScreenDialog.find(controller.get()))

        // Each authority keeps its own flag: without "a", biometrics are no longer required.
        repository.removeAuthority("a")
        // lock() builds the locked state again from the remaining config, so the flag drops to
        // false with "b" alone.
        repository.lock()
        assertEquals(AppLockState.Locked(listOf("b"), false, false), repository.state.value)
    }

    @Test
    fun aFailedChallengeOffersRetryAndASuccessUnlocks() {
        val container = app.appComponent as AppContainer
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val repository = container.appLockRepository
        // The 60-second timeout is never reached here; the state is locked by calling lock()
        // directly.
        repository.setConfig(AppLockAuthorityConfig("a", 60, false, false))
        repository.lock()
        // Built from the container's own parts so that the handler acts on the same repository and
        // activity monitor the app uses; the two empty lambdas are not exercised by this test.
        val manager = AppLockManager(
            app, container.appScope, repository, container.activityLifecycleMonitor,
            container.biometricKeyStore, container.apiSessionRepository.sharedState, {}, {},
        )
        waitFor { ObscureScreenDialog.find(activity) != null }
        val obscure = ObscureScreenDialog.find(activity)!!
        // The handler receives the Locked state as it stands at this moment, with authority "a".
        val handler = BiometricResultHandler(manager, activity, obscure, repository.state.value as AppLockState.Locked)

        // A timeout failure leaves the app locked and shows the manager's dialog offering a retry.
        handler(Result.Failure(Result.Failure.Reason.TIMEOUT, null))
        assertTrue(manager.dialog!!.isShowing)

        // Success unlocks the repository; the manager's dialog and the obscuring screen are
        // removed asynchronously, so the test waits until both are gone.
        handler(Result.Success)
        waitFor { manager.dialog == null && ObscureScreenDialog.find(activity) == null }
        assertEquals(AppLockState.Unlocked, repository.state.value)
        assertNull(manager.dialog)
        assertNull(ObscureScreenDialog.find(activity))
    }
}
