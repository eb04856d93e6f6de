/*
 * Turns BiometricPrompt callback events into BiometricChallenger.Result values and passes them to
 * onResult. An error is reported only when its code is in
 * BiometricPromptChallenger.RECOVERABLE_ERROR_CODES. A rejected attempt reports UNKNOWN and then
 * cancels the owning challenger's prompt, and a success reports Success.
 */
package welbemex.kurogo.biometric

import androidx.biometric.BiometricPrompt

internal class AuthCallback(
    private val onResult: Function1<BiometricChallenger.Result, Unit>,
    private val challenger: BiometricPromptChallenger,
): BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Error codes outside the set give no result at all, so onResult is never called for them.
        if (BiometricPromptChallenger.RECOVERABLE_ERROR_CODES.contains(errorCode)) {
            // For example, ERROR_LOCKOUT_PERMANENT gives LOCKOUT, and ERROR_NEGATIVE_BUTTON gives
            // CHALLENGE_DECLINED. ERROR_VENDOR and ERROR_NO_SPACE are in the set but have no
            // branch here, so they give OTHER.
            val reason = when (errorCode) {
                BiometricPrompt.ERROR_HW_UNAVAILABLE -> BiometricChallenger.Result.Failure.Reason.BIOMETRIC_HARDWARE_UNAVAILABLE
                BiometricPrompt.ERROR_NO_BIOMETRICS -> BiometricChallenger.Result.Failure.Reason.NOT_ENROLLED_IN_BIOMETRIC
                BiometricPrompt.ERROR_HW_NOT_PRESENT -> BiometricChallenger.Result.Failure.Reason.NO_BIOMETRIC_HARDWARE
                BiometricPrompt.ERROR_TIMEOUT -> BiometricChallenger.Result.Failure.Reason.TIMEOUT
                BiometricPrompt.ERROR_CANCELED -> BiometricChallenger.Result.Failure.Reason.SYSTEM_CANCELED
                BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> BiometricChallenger.Result.Failure.Reason.LOCKOUT
                BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> BiometricChallenger.Result.Failure.Reason.CHALLENGE_DECLINED
                else -> BiometricChallenger.Result.Failure.Reason.OTHER
            }

            val result = BiometricChallenger.Result.Failure(reason, errString)

            onResult.invoke(result)
        }
    }

    override fun onAuthenticationFailed() {
        val result = BiometricChallenger.Result.Failure(BiometricChallenger.Result.Failure.Reason.UNKNOWN, null)
        onResult.invoke(result)
        // The result goes out first. Cancelling then ends the prompt after the first rejected
        // attempt, so the user gets no retry within the same challenge.
        challenger.cancelChallenge()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onResult.invoke(BiometricChallenger.Result.Success)
    }
}
