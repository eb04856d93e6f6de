/*
 * Parses sites JSON into a SitesApiResponse holding the sites and the site groups.
 */
package api.sites

import app.site.KurogoSite
import welbemex.kurogo.extensions.mapFields
import welbemex.kurogo.extensions.parseJson

internal object SitesParser {
    fun parse(string: String): SitesApiResponse {
        val obj = string.parseJson()

        // Groups are parsed first because SiteParser receives them to resolve each site's group.
        val siteGroups = obj.get("sitegroups").mapFields(SiteGroupLocationParser)

        // A missing sites object yields an empty list.
        val sites: List<KurogoSite> = obj.get("sites")?.fields()?.asSequence().orEmpty()
            .map(SiteParser(siteGroups)).toList()

        return SitesApiResponse(sites, siteGroups)
    }
}
