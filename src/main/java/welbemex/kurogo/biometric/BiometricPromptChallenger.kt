/*
 * Shows a BiometricPrompt built from a BiometricRequest and reports the outcome through an
 * AuthCallback. canIssueChallenge is the gate, and issueChallenge throws when it returns false.
 * One prompt is tracked at a time: each new challenge cancels the previous one, and
 * cancelChallenge clears it. Authentication starts on the main dispatcher inside the given scope.
 * When the request asks for invalidation on biometric changes, the prompt is tied to a cipher
 * built from a key in the keystore facade.
 */
package welbemex.kurogo.biometric

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.biometric.BiometricAvailabilityChecker
import app.biometric.BiometricKeyStore
import app.biometric.BiometricRequest
import welbemex.kurogo.activity.HostActivity
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BiometricPromptChallenger(
    context: Context,
    private val scope: CoroutineScope,
    private val keystoreFacade: BiometricKeyStore?,
) : BiometricChallenger {
    /**
     * Only the application context is kept, so an activity passed as context is not retained.
     */
    private val context = context.applicationContext
    /**
     * Built on first use, then reused for the availability checks and the KeyguardManager lookups.
     */
    private val lazyAuthenticator = lazy { BiometricAvailabilityChecker(this.context) }

    /**
     * Set by issueChallenge and nulled by cancelChallenge. AuthCallback also cancels through it
     * after a rejected attempt.
     */
    private var prompt: BiometricPrompt? = null

    override fun issueChallenge(
        request: BiometricRequest,
        activity: HostActivity,
        onResult: Function1<BiometricChallenger.Result, Unit>,
    ) {
        if (!canIssueChallenge(request)) {
            throw Exception("Call canIssueChallenge() before calling issueChallenge()")
        }

        // Ends any earlier prompt before this one replaces it in the prompt field.
        cancelChallenge()

        val authCallback = AuthCallback(onResult, this)

        // The main executor runs every AuthCallback method on the main thread.
        val executor = ContextCompat.getMainExecutor(context)

        val biometricPrompt = BiometricPrompt(activity, executor, authCallback)
        prompt = biometricPrompt

        val promptInfo = BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(request.title)
            setSubtitle(request.subtitle)
            setDescription(request.description)

            // Device credentials are allowed only when a PIN, pattern or password is set.
            // Otherwise a negative button is set, which the library requires whenever device
            // credentials are not allowed.
            if (request.allowPinPatternPasswordIfSupported) {
                val keyguardManager = ContextCompat.getSystemService(
                    lazyAuthenticator.value.context,
                    KeyguardManager::class.java,
                )
                if (keyguardManager != null && keyguardManager.isDeviceSecure) {
                    setDeviceCredentialAllowed(true)
                } else {
                    setNegativeButtonText(request.negativeButtonText)
                }
            } else {
                setNegativeButtonText(request.negativeButtonText)
            }
        }.build()

        scope.launch(Dispatchers.Main) {

            // Without invalidation, no crypto object is needed, so plain authentication is used.
            if (!request.isInvalidateOnBiometricConfigurationChange) {
                biometricPrompt.authenticate(promptInfo)
                return@launch
            }

            // Exceptions thrown inside the coroutine go to the scope's handler, not to the caller
            // of issueChallenge.
            if (keystoreFacade == null) {
                throw Exception("BiometricKeystoreFacade required for $request, but is not available")
            }

            // A null key leaves the cipher null, and the check below then throws.
            val key = keystoreFacade.getOrCreateKey(true)
            val cipher: Cipher? = if (key == null) {
                null
            } else {
                Cipher.getInstance("AES/CBC/PKCS7Padding").apply {
                    init(Cipher.ENCRYPT_MODE, key)
                }
            }

            if (cipher == null) {
                throw Exception("Unable to get Cipher - is biometric authentication configured on the device?")
            }

            // Binds the authentication to the cipher initialised with the keystore key.
            val cryptoObject = BiometricPrompt.CryptoObject(cipher)
            biometricPrompt.authenticate(promptInfo, cryptoObject)
        }
    }

    override fun cancelChallenge() {
        prompt?.cancelAuthentication()

        prompt = null
    }

    /**
     * Returns true when biometrics are available. Otherwise it returns true only if the request
     * allows the credential fallback and the device is secure. For example, with no biometrics, an
     * allowed fallback and no screen lock set, the result is false.
     */
    override fun canIssueChallenge(request: BiometricRequest): Boolean {
        val authenticator = lazyAuthenticator.value
        val isAvailable = authenticator.isBiometricAvailable()
        if (isAvailable) {
            return true
        }

        if (request.allowPinPatternPasswordIfSupported) {
            val keyguardManager = ContextCompat.getSystemService(authenticator.context, KeyguardManager::class.java)
            return keyguardManager != null && keyguardManager.isDeviceSecure
        }

        return false
    }

    companion object {
        /**
         * Exposed as a static field for Java callers. Only errors with these codes reach onResult
         * through AuthCallback. ERROR_NO_DEVICE_CREDENTIAL is in the set but is reported as OTHER.
         */
        @JvmField
        val RECOVERABLE_ERROR_CODES = setOf(
            BiometricPrompt.ERROR_HW_UNAVAILABLE,
            BiometricPrompt.ERROR_TIMEOUT,
            BiometricPrompt.ERROR_NO_SPACE,
            BiometricPrompt.ERROR_CANCELED,
            BiometricPrompt.ERROR_LOCKOUT,
            BiometricPrompt.ERROR_VENDOR,
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT,
            BiometricPrompt.ERROR_USER_CANCELED,
            BiometricPrompt.ERROR_NO_BIOMETRICS,
            BiometricPrompt.ERROR_HW_NOT_PRESENT,
            BiometricPrompt.ERROR_NEGATIVE_BUTTON,
            BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL,
        )
    }
}
