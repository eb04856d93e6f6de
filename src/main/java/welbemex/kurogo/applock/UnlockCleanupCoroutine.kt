package welbemex.kurogo.applock

import welbemex.kurogo.extensions.dismissSafely

internal class UnlockCleanupCoroutine(private val manager: AppLockManager) {

    suspend operator fun invoke(
        value: AppLockRepository.AppLockState
    ) {

        // Only Unlocked triggers cleanup: it dismisses the obscure screen, cancels any challenge,
        // and drops the alert. Other states do nothing.
        if (value is AppLockRepository.AppLockState.Unlocked) {
            // These manager fields are also replaced by BiometricResultHandler, so access is
            // guarded.
            synchronized(manager) {
                manager.obscureScreenReference?.get()?.dismiss()
                manager.obscureScreenReference = null
            }

            manager.biometricChallenger.value.cancelChallenge()
            synchronized(manager) {
                manager.dialog?.dismissSafely()
                manager.dialog = null
            }
        }
    }
}
