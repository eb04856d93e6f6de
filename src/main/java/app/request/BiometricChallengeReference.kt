package app.request

import app.login.BiometricLoginController

/** Reference to [ContentRequestFactory.createBiometricAuthenticationChallengeUi]. */
class BiometricChallengeReference(
    private val receiver: ContentRequestFactory
) : suspend (String, (String) -> Unit, (String) -> Unit) -> BiometricLoginController {
    /**
     * Passes all three arguments through unchanged; returns the BiometricLoginController
     * created.
     */
    override suspend fun invoke(url_s: String, onLoginSuccess: (String) -> Unit, onLoginExit: (String) -> Unit): BiometricLoginController {
        return receiver.createBiometricAuthenticationChallengeUi(url_s, onLoginSuccess, onLoginExit)
    }
}
