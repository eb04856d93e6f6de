package app.biometric

import android.content.Context
import welbemex.kurogo.application.AppConfig
import app.resources3.StringResources

/**
 * Returns a [BiometricRequest] object that holds the needed title/description/message data layer
 * for initializing biometric authentication request and showcase the UI.
 */
fun createRequest(context: Context) = BiometricRequest(
    title = context.getString(
        StringResources.biometric_challenge_authentication_title_format,
        AppConfig.getAppName()
    ),
    negativeButtonText = context.getString(StringResources.biometric_challenge_authentication_negative_button),
    allowPinPatternPasswordIfSupported = true
)
