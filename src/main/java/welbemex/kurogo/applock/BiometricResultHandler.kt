/*
 * Maps a biometric challenge result to an app lock response. Success unlocks through the
 * repository. A declined, system-canceled or timed-out challenge replaces any alert held in
 * manager.dialog with a new one; its actions either retry the biometric prompt with the same
 * obscure dialog and locked config, or lock the config's authorities. A lockout locks the
 * authorities at once.
 */
package welbemex.kurogo.applock

import android.view.View
import app.biometric.dialog.ObscureScreenDialog
import launcher.ActivityLauncher
import welbemex.kurogo.biometric.BiometricChallenger
import welbemex.kurogo.extensions.dismissSafely
import welbemex.kurogo.activity.HostActivity

class BiometricResultHandler(
        private val manager: AppLockManager,
        private val activity: HostActivity,
        private val dialog: ObscureScreenDialog,
        private val config: AppLockRepository.AppLockState.Locked
) :
        (BiometricChallenger.Result) -> Unit {

    override fun invoke(result: BiometricChallenger.Result) {
        when (result) {
            is BiometricChallenger.Result.Success -> {
                manager.repository.unlock()
            }
            is BiometricChallenger.Result.Failure -> {
                if (result.reason == BiometricChallenger.Result.Failure.Reason.CHALLENGE_DECLINED) {
                    // The user declined the biometric challenge, so show an alert
                    // while the app stays locked.
                    if (dialog.isAdded && !dialog.isStateSaved && dialog.view?.windowToken != null) {
                        // For a declined challenge the alert appears only when the obscure dialog
                        // is attached to a live window and visible; otherwise the app stays locked
                        // with no alert.
                        if (dialog.view?.visibility == View.VISIBLE) {
                            // The previous alert is dismissed and cleared under the manager's lock
                            // before the new one is stored.
                            synchronized(manager) {
                                manager.dialog?.dismissSafely()
                                manager.dialog = null
                            }
                            // The first callback retries the biometric prompt on the same obscure
                            // dialog; the second locks every authority in the locked config.
                            manager.dialog = ActivityLauncher.showAlertDialog(activity,
                                    { manager.showBiometricIfAvailable(activity, dialog, config) },
                                    { manager.lockAuthorities(config.kgoAuthorities) })
                        }
                    }
                } else {
                    when (result.reason) {
                        // Unlike a declined challenge, these reasons show the alert without
                        // checking whether the obscure dialog is attached or visible.
                        BiometricChallenger.Result.Failure.Reason.SYSTEM_CANCELED,
                        BiometricChallenger.Result.Failure.Reason.TIMEOUT -> {
                            synchronized(manager) {
                                manager.dialog?.dismissSafely()
                                manager.dialog = null
                            }
                            manager.dialog = ActivityLauncher.showAlertDialog(activity,
                                    { manager.showBiometricIfAvailable(activity, dialog, config) },
                                    { manager.lockAuthorities(config.kgoAuthorities) })
                        }
                        BiometricChallenger.Result.Failure.Reason.LOCKOUT -> {
                            // Too many failed attempts, so lock the authorities.
                            manager.lockAuthorities(config.kgoAuthorities)
                        }
                        else -> {
                            // Other failures need no response.
                        }
                    }
                }
            }
        }
    }
}
