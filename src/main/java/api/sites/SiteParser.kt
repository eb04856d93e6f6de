/*
 * Builds a KurogoSite from one entry of a sites JSON object. The entry key becomes the site id,
 * and the value supplies the title, the root and home URLs, and a group name.
 */
package api.sites

import app.site.KurogoSite
import app.site.KurogoSiteGroup
import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString

class SiteParser(val siteGroups: List<KurogoSiteGroup>) : Function1<MutableMap.MutableEntry<String, JsonNode>, KurogoSite> {
    override fun invoke(entry: MutableMap.MutableEntry<String, JsonNode>): KurogoSite {
        val remainingParts = entry.key
        val value = entry.value
        val siteGroupName = value.getString("sitegroup")
        // The group name is trimmed the same way as group ids, so the two compare equal.
        val siteGroupKey = siteGroupName?.let { it.trim().toString() }
        // Looks up the group in the list given at construction; an unmatched name leaves siteGroup
        // null, and if ids repeat, the first listed group wins.
        val siteGroup = siteGroups.firstOrNull { it.id == siteGroupKey }
        val title = value.getString("title")
        val rootUrl = value.getString("rootURL")
        val homeUrl = value.getString("homeURL")

        return KurogoSite (
            id = remainingParts,
            title = title,
            siteGroup = siteGroup,
            rootUrl = rootUrl,
            homeUrl = homeUrl
        )
    }
}
