/*
 * Pairs a login URL with the raw login response JSON.
 */
package app.login

data class LoginResponseJsonWithOptionalOverriddenReturnUrl(
    val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
    val loginJson: String,
)
