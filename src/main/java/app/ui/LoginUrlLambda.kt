/*
 * Stores a login URL and optional return URL override as the container's login state, replacing
 * whatever value it held before.
 */
package app.ui

import app.login.LoginUrlWithOptionalOverriddenReturnUrl

class LoginUrlLambda(
    private val owner: AppContainer,
) : (String, String?) -> Unit {
    override fun invoke(loginUrl: String, overriddenReturnUrl: String?) {
        owner.loginState.value = LoginUrlWithOptionalOverriddenReturnUrl(
            loginUrl = loginUrl,
            overriddenReturnUrl = overriddenReturnUrl,
        )
    }
}
