package app.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators

/**
 * Common class to provide information about technical biometric capabilities on the device.
 */
class BiometricAvailabilityChecker(context: Context) {

    /**
     * Keeping only the application context means an Activity passed in is not held for this
     * checker's lifetime.
     */
    val context: Context = context.applicationContext

    /**
     * Created on first check, not at construction.
     */
    private val biometricManager: BiometricManager by lazy {
        BiometricManager.from(this.context)
    }

    /**
     * Checks if *any* biometric is available.
     */
    fun isBiometricAvailable() = listOf(
        biometricManager.canAuthenticate(Authenticators.BIOMETRIC_WEAK),
        biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG),
    ).any { it == BiometricManager.BIOMETRIC_SUCCESS }

}
