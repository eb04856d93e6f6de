/*
 * Groups six nullable endpoint strings; any of them may be absent.
 */
package api.sites

data class ApiEndpoints(
    val siteConfig: String?,
    val menus: String?,
    val locateSite: String?,
    val registerDevice: String?,
    val unregisterDevice: String?,
    val outboundLink: String?
)
