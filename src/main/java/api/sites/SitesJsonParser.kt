/*
 * Parses a sites command response: after checking that the command is sites, it reads the site
 * groups first so each site parser can resolve against them.
 */
package api.sites

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.api.updated.UnexpectedCommandException
import welbemex.kurogo.extensions.mapFields
import welbemex.kurogo.extensions.parseJson

object SitesJsonParser : (String) -> SitesApiResponse {
	override fun invoke(json: String): SitesApiResponse {
		val node = json.parseJson()
		UnexpectedCommandException.CommandChecker.check(node, "sites")

		val response = node["response"]
		val siteGroups = response["sitegroups"].mapFields(SiteGroupLocationParser)
		// A missing sites field yields an empty list rather than failing.
		val sites = response["sites"]
			?.fields()
			?.asSequence()
			.orEmpty()
			.map(SiteParser(siteGroups))
			.toList()
		return SitesApiResponse(sites, siteGroups)
	}
}
