/*
 * Holds a site's theme, its top navigation bar settings, and navigation group links as a
 * string-keyed JsonValue map.
 */
package api.sites

import app.theme.SiteTheme
import pages.JsonValue

data class SiteConfigApiResponse (
    val siteTheme: SiteTheme,
    val topNavBarImageUrl: String?,
    val navigationGroupLinks: Map<String, JsonValue>,
    val siteHomeHasTopNavBar: Boolean
)
