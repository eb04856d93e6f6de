package app.biometric

import app.login.BiometricLoginController

/** Builds the biometric login challenge on the current activity for an encrypted token. */
typealias BiometricAuthenticationChallengeUi =
    suspend (token: String, onSuccess: (token: String) -> Unit, onFailure: (logoutUrl: String) -> Unit) -> BiometricLoginController
