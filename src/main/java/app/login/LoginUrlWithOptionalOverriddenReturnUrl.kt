package app.login

/**
 * Details taken from a login url to begin the login flow.
 *
 * [loginUrl] should be opened to begin the flow.
 *
 * [overriddenReturnUrl], if present, is a return URL that overrides the one from the login API
 * response.
 */
data class LoginUrlWithOptionalOverriddenReturnUrl(val loginUrl: String, val overriddenReturnUrl: String?)
