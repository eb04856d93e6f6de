/*
 * Handles the first return to the foreground. Unless an alert is already showing, a locked app has
 * its biometric key checked by initialising an AES/CBC/PKCS7Padding encrypt cipher with it. An
 * invalid key locks the repository and its authorities at once. Otherwise the coroutine waits for
 * the first non-null API response and, if it reports authentication, passes the error type to
 * awaitTimeoutRecovery.
 */
package welbemex.kurogo.applock

import app.biometric.BiometricKeyStore
import java.security.InvalidKeyException
import javax.crypto.Cipher
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import welbemex.kurogo.activity.ActivityLifecycleMonitor

internal class TimeoutLockCoroutine(private val manager: AppLockManager) {

    suspend operator fun invoke(
            status: ActivityLifecycleMonitor.ForegroundStatus.FirstEnteringForeground
    ){

        // A showing alert ends this pass without checking the key or waiting for a response.
        if (manager.dialog?.isShowing == true) {
            return
        }

        var appLockErrorType = AppLockManager.AppLockErrorType.APP_LOCK_TIMEOUT

        val repository = manager.repository

        if (repository.isLocked) {
            // Confirm that biometric challenges can still use the same key. If not,
            // lock out immediately.
            val keyStore = manager.keyStore

            // A null key from getOrCreateKey(false) maps to NotInitialized. Only an
            // InvalidKeyException from init marks the key Invalid; other exceptions propagate.
            val challengeAvailability = try {
                keyStore.getOrCreateKey(false)?.let {
                    Cipher.getInstance("AES/CBC/PKCS7Padding").run {
                        init(Cipher.ENCRYPT_MODE, it)
                        BiometricKeyStore.ChallengeAvailability.Valid
                    }
                } ?: BiometricKeyStore.ChallengeAvailability.NotInitialized
            } catch (invalidKeyException: InvalidKeyException) {
                BiometricKeyStore.ChallengeAvailability.Invalid
            }

            if (challengeAvailability is BiometricKeyStore.ChallengeAvailability.Invalid) {
                repository.lock()
                appLockErrorType = AppLockManager.AppLockErrorType.BIOMETRIC_NOT_CONFIGURED_CANNOT_CREATE_CIPHER
                val state = repository.state.value
                // If the state is not Locked after lock(), the code goes on to the response wait
                // with the cipher error type.
                if (state is AppLockRepository.AppLockState.Locked) {
                    manager.lockAuthorities(state.kgoAuthorities)
                    return
                }
            }
        }

        // Suspends until apiResponses emits a non-null value. A response with no authentication,
        // or with isAuthenticated false, ends without recovery.
        val response = manager.apiResponses.filterNotNull().first()
        if (response.authentication?.isAuthenticated == true) {
            manager.awaitTimeoutRecovery(appLockErrorType)
        }
    }
}
