/*
 * Serializes a sites response into JSON with two top-level objects, sites and sitegroups, each
 * keyed by id. A site refers to its group only by the group's id, which is stored under sitegroup.
 * A null input returns null.
 */
package api.sites

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import welbemex.kurogo.extensions.buildObjectNode

internal object SitesJsonWriter {
    fun getString(data: SitesApiResponse?): String? {
        return data?.let { parsed ->
            ObjectMapper().let { mapper ->
                mapper.writeValueAsString(mapper.createObjectNode().apply {
                    putObject("sites").apply {
                        parsed.sites.forEach { site ->
                            set<JsonNode>(site.id, buildObjectNode {
                                put("title", site.title)
                                // A site with no group gets sitegroup written as a JSON null. For
                                // example, site a in group g becomes sites.a.sitegroup = g.
                                put("sitegroup", site.siteGroup?.id)
                                put("rootURL", site.rootUrl)
                                put("homeURL", site.homeUrl)
                            })
                        }
                    }
                    putObject("sitegroups").apply {
                        parsed.siteGroups.forEach { siteGroup ->
                            set<JsonNode>(siteGroup.id, buildObjectNode {
                                put("title", siteGroup.title)
                                // A group without a location has no location key at all, unlike a
                                // missing sitegroup, which is written as null.
                                siteGroup.location?.let { loc ->
                                    putObject("location").apply {
                                        put("lat", loc.latitude)
                                        put("lon", loc.longitude)
                                        put("altitude", loc.altitude)
                                    }
                                }
                            })
                        }
                    }
                })
            }
        }
    }
}
