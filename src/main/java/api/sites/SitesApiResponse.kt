/*
 * Pairs a list of KurogoSite entries with a list of KurogoSiteGroup entries.
 */
package api.sites

import app.site.KurogoSite
import app.site.KurogoSiteGroup

data class SitesApiResponse (
    val sites: List<KurogoSite>,
    val siteGroups: List<KurogoSiteGroup>
)
