/*
 * Describes whether authentication is required and done, plus its authority and URL fields.
 */
package api.sites

data class Authentication (
    val isRequired: Boolean,
    val isAuthenticated: Boolean,
    val authority: String?,
    val authUrl: String?,
    val authFailureUrl: String?,
    val externalLoginTokenUrl: String?
)
