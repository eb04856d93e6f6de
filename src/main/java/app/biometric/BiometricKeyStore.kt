package app.biometric

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Common class for aggregating information and actions on Biometric passwords.
 */
class BiometricKeyStore(private val biometricChallengeAvailabilityChecker: BiometricAvailabilityChecker) {

    /** Set when the site asks for a new login after the device's biometrics change. */
    private var reauthenticationRequired = false

    fun setReauthenticationRequired(required: Boolean) {
        reauthenticationRequired = required
    }

    /**
     * Returns the "biometric key" used for AES encryption with biometric authentication.
     *
     * - A new key is generated when [createIfNotExisting] is set to *true* **AND** the biometric
     * availability check is passed.
     *
     * Returns the key or *null* if either the availability check fails or the key does not exist
     * in the keystore.
     */
    fun getOrCreateKey(createIfNotExisting: Boolean): SecretKey? {
        if (createIfNotExisting) {
            // With no usable biometric this returns null even when a key already exists in the
            // keystore.
            if (!biometricChallengeAvailabilityChecker.isBiometricAvailable()) return null
            val keygen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                "app-lock-biometric-key",
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                setUserAuthenticationRequired(true)
                // A newly enrolled biometric permanently invalidates the key, so using it
                // afterwards fails and a new key is needed.
                setInvalidatedByBiometricEnrollment(true)
            }.build()

            keygen.init(keyGenParameterSpec)
            // Generating under the same alias replaces any existing key, so data encrypted with
            // the old key can no longer be decrypted.
            keygen.generateKey()
        }

        val ks = KeyStore.getInstance("AndroidKeyStore")
        // The Android keystore must be loaded with null before any lookup.
        ks.load(null)
        // Null when the alias is missing or holds a non-secret key.
        return ks.getKey("app-lock-biometric-key", null) as? SecretKey
    }

    /**
     * Aggregates the information of the security challenge for biometric authentication needs.
     *
     * There are 3 states:
     *
     * - [NotInitialized] -- key is not created yet,
     * - [Valid] -- key is created and the challenge is valid,
     * - [Invalid] -- key is created, yet challenge is invalid.
     */
    sealed class ChallengeAvailability {

        /**
         * Indicates that the security keys are not initialized yet.
         */
        data object NotInitialized : ChallengeAvailability()

        /**
         * Indicates that the security keys are created and valid.
         */
        data object Valid : ChallengeAvailability()

        /**
         * Indicates that the security keys are created, yet no longer valid.
         */
        data object Invalid : ChallengeAvailability()
    }
}
