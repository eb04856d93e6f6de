package api.sites

import app.site.KurogoSite
import app.site.KurogoSiteGroup
import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString

class SiteParser(val siteGroups: List<KurogoSiteGroup>) : Function1<MutableMap.MutableEntry<String, JsonNode>, KurogoSite> {
    override fun invoke(entry: MutableMap.MutableEntry<String, JsonNode>): KurogoSite {
        // The entry key becomes the site nickname.
        val remainingParts = entry.key
        val value = entry.value
        val siteGroupName = getString("sitegroup", value)
        // The group name goes through the same jc.r_2.J step as group ids, so the two compare
        // equal.
        val siteGroupKey = siteGroupName?.let { jc.r_2.J(it).toString() }
        // An unknown or missing group leaves the site ungrouped. If ids repeat, the first match
        // wins.
        val siteGroup = siteGroups.firstOrNull { it.groupId == siteGroupKey }
        val title = getString("title", value)
        val rootUrl = getString("rootURL", value)
        val homeUrl = getString("homeURL", value)

        return KurogoSite (
            nickname = remainingParts,
            title = title,
            group = siteGroup,
            baseUrl = rootUrl,
            homeUrl = homeUrl
        )
    }
}
