/*
 * Shows or reuses the obscure screen dialog over the host activity. If the repository is still
 * locked after a short pause, it tries a biometric prompt and otherwise shows
 * BiometricNotConfiguredDialog with the given error type. The attached dialog is stored weakly in
 * manager.obscureScreenReference, which the unlock cleanup reads to dismiss it.
 */
package welbemex.kurogo.applock

import app.biometric.dialog.DialogCallbackAction
import app.biometric.dialog.ObscureScreenDialog
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import welbemex.kurogo.activity.HostActivity

class ObscureScreenCoroutine(
        private val manager: AppLockManager,
        private val activity: HostActivity,
        private val reason: AppLockManager.AppLockErrorType
        ) {

    // Shows the obscure screen dialog, then prompts for unlocking while the app is still locked.
    suspend fun run() {
        // Suspends until the dialog is attached. For a new dialog the resume comes from its attach
        // callback; for one already added it comes immediately.
        val dialog = suspendCoroutine<ObscureScreenDialog> { continuation ->
            synchronized(ObscureScreenDialog) {
                val onAttached = { obscureDialog: ObscureScreenDialog ->
                    manager.obscureScreenReference = WeakReference(obscureDialog)
                    continuation.resume(obscureDialog)
                }

                // Reuses a dialog that find returns for this activity, else creates one.
                val obscureDialog = ObscureScreenDialog.find(activity) ?: ObscureScreenDialog()

                if (!obscureDialog.isAdded) {
                    val callback = DialogCallbackAction(onAttached, obscureDialog)
                    obscureDialog.attachCallback = callback
                    obscureDialog.show(activity.supportFragmentManager, "obscure_screen_dialog")
                } else {
                    onAttached(obscureDialog)
                }
            }
        }

        delay(500)

        val state = manager.repository.state.value
        if (state !is AppLockRepository.AppLockState.Locked) {
            // The app was unlocked meanwhile, so the dialog is dismissed as UnlockCleanupCoroutine
            // does.
            dialog.dismiss()
            return
        }

        // A true result means a biometric prompt took over, so nothing more is done here.
        if (manager.showBiometricIfAvailable(activity, dialog, state)) {
            return
        }

        // Suspends in awaitAuthorities with the locked authority list before the not-configured
        // dialog is shown.
        manager.awaitAuthorities(state.kgoAuthorities)

        synchronized(manager) {
            // The dialog is shown on the main dispatcher in the manager's scope, so run returns
            // without waiting for it.
            manager.scope.launch(Dispatchers.Main) {
                BiometricNotConfiguredDialog(activity, manager, state, reason).show()
            }
        }
    }
}
