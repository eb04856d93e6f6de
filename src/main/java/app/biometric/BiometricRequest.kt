package app.biometric

/**
 * Data class that holds the data type that is required to request from user about
 * the biometric authentication procedure that must take place.
 */
data class BiometricRequest(
    val title: String,
    val negativeButtonText: String,
    val allowPinPatternPasswordIfSupported: Boolean,
    val subtitle: String? = null,
    val description: String? = null,
    val isInvalidateOnBiometricConfigurationChange: Boolean = false
)
