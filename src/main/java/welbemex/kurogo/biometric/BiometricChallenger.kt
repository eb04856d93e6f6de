package welbemex.kurogo.biometric

import app.biometric.BiometricRequest
import welbemex.kurogo.activity.HostActivity

interface BiometricChallenger {
    /**
     * Called to determine whether a biometric challenge can be issued with the specified request. This should always be
     * called prior to calling [issueChallenge].
     */
    fun canIssueChallenge(request: BiometricRequest): Boolean

    /**
     * Issues a biometric challenge with the specified parameters. The caller should first call [canIssueChallenge] to
     * determine whether this call will result in an exception.
     *
     * @param request A [BiometricRequest] representing the parameters of the challenge to be issued. The request may
     * specify whether the user's PIN pattern password may be used as a fallback.
     * @param activity The activity that the challenge will be issued from.
     * @param onResult Callback if the challenge succeeds or fails.
     */
    fun issueChallenge(
        request: BiometricRequest,
        activity: HostActivity,
        onResult: Function1<Result, Unit>,
    )

    /** Call to cancel a challenge in progress. */
    fun cancelChallenge()

    /**
     * Delivered once per outcome through the onResult callback of issueChallenge. Success carries
     * no data; only Failure has a reason and an optional description.
     */
    sealed class Result {
        /** User successfully responded to the challenge. */
        data object Success: Result()

        /** The challenge was not successful for the specified reason. */
        data class Failure(val reason: Reason, val description: CharSequence?): Result() {
            /**
             * AuthCallback maps BiometricPrompt error codes to these reasons. UNKNOWN marks a
             * rejected attempt, which has no description. OTHER covers a recoverable code with no
             * specific mapping.
             */
            enum class Reason {
                BIOMETRIC_HARDWARE_UNAVAILABLE,
                NOT_ENROLLED_IN_BIOMETRIC,
                NO_BIOMETRIC_HARDWARE,
                TIMEOUT,
                LOCKOUT,
                CHALLENGE_DECLINED,
                SYSTEM_CANCELED,
                OTHER,
                UNKNOWN,
            }
        }
    }
}
