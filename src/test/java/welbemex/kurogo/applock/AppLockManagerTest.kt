/*
 * Checks that the lock manager follows its repository's state: once the state becomes Unlocked,
 * the alert the manager holds is dismissed and its reference cleared. A stub repository starts
 * Locked with authority "a", and only its unlock() changes the state, so the test controls the
 * single transition.
 */
package welbemex.kurogo.applock

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.biometric.BiometricAvailabilityChecker
import app.biometric.BiometricKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.applock.AppLockRepository.AppLockState

@RunWith(RobolectricTestRunner::class)
class AppLockManagerTest {
    /**
     * The state is a plain MutableStateFlow, so unlock() emits straight to the manager's
     * collector; every other member does nothing.
     */
    private class Repository : AppLockRepository {
        override val state = MutableStateFlow<AppLockState>(AppLockState.Locked(listOf("a"), false, false))
        override val isLocked get() = false
        override fun lock() {}
        override fun unlock() { state.value = AppLockState.Unlocked }
        override fun getLastUnlockTime(): Long? = null
        override fun setConfig(config: AppLockRepository.AppLockAuthorityConfig) {}
        override fun removeAuthority(authority: String) {}
    }

    @Test
    fun unlockingDismissesTheLockAlert() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An AppCompat AlertDialog needs an AppCompat theme on its activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val repository = Repository()
        // With Dispatchers.Unconfined the manager's collection runs in the thread that emits, so
        // unlock() below takes effect before the assertions without any looper idling.
        val manager = AppLockManager(
            activity.applicationContext, CoroutineScope(Dispatchers.Unconfined), repository,
            ActivityLifecycleMonitor(), BiometricKeyStore(BiometricAvailabilityChecker(activity)),
            MutableStateFlow(null), {}, {},
        )
        val alert = AlertDialog.Builder(activity).setMessage("locked").show()
        // Assigned directly so the manager holds a showing dialog without going through a real
        // lock prompt.
        manager.dialog = alert

        repository.unlock()

        assertFalse(alert.isShowing)
        assertNull(manager.dialog)
    }
}
