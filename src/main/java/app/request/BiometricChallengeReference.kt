package app.request

/** Reference to [ContentRequestFactory.createBiometricAuthenticationChallengeUi]. */
class BiometricChallengeReference(
    private val receiver: ContentRequestFactory
) : suspend (String, (String) -> Unit, suspend () -> Unit) -> Any? {
    /**
     * Passes all three arguments through unchanged; the BiometricLoginController created is
     * exposed as Any?.
     */
    override suspend fun invoke(url_s: String, onLoginSuccess: (String) -> Unit, onLoginExit: suspend () -> Unit): Any? {
        return receiver.createBiometricAuthenticationChallengeUi(url_s, onLoginSuccess, onLoginExit)
    }
}
