package app.login

/**
 * Holds the raw login JSON with the login URL it belongs to.
 */
internal data class LoginResponseJsonWithOptionalOverriddenReturnUrl(
    val loginUrl: LoginUrlWithOptionalOverriddenReturnUrl,
    val loginJson: String,
)
