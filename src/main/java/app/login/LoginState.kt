package app.login

import welbemex.kurogo.api.updated.LoginApiResponse

/**
 * A state of the login process. The states after [Idle] carry the login URL
 * and, where available, the login response.
 */
sealed class LoginState {

    /**
     * Idle state, [FetchedJson.response] or [Finished.loginApiResponse] is not available
     */
    object Idle : LoginState()

    /**
     * Started state, has [loginUrl] but neither [FetchedJson.response] nor [Finished.loginApiResponse] is available
     */
    data class Started(
        val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
    ) : LoginState()

    /**
     * Fetched state, [response] holds the login response JSON, if any
     */
    data class FetchedJson(
        val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
        val response: LoginResponseJsonWithOptionalOverriddenReturnUrl?
    ) : LoginState()

    /**
     * Finished state, [loginApiResponse] holds the parsed login response, if any
     */
    data class Finished(
        val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
        val loginApiResponse: LoginApiResponse?
    ) : LoginState()
}
