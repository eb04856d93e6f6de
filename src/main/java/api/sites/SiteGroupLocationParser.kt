package api.sites

import app.site.KurogoSiteGroup
import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getDouble
import welbemex.kurogo.extensions.getFloat
import welbemex.kurogo.extensions.getString

object SiteGroupLocationParser : Function1<Map.Entry<String, JsonNode>, KurogoSiteGroup> {
    override fun invoke(entry: Map.Entry<String, JsonNode>): KurogoSiteGroup {
        // The group id is the map key, trimmed. SiteParser matches against ids in this same form.
        val groupId = entry.key.trim().toString()
        val title = entry.value.getString("title")?.let { it.trim().toString() }
        // A location is only built when both coordinates are present
        val location = entry.value.get("location")?.takeIf {
            it.has("lat") && it.has("lon")
        }?.let {node ->
            val latitude = node.getDouble("lat")!!
            val longitude = node.getDouble("lon")!!
            // Altitude is optional and stays null when absent.
            val altitude = node.getFloat("altitude")

            KurogoSiteGroup.Location(latitude, longitude, altitude)
        }

        return KurogoSiteGroup(
            id = groupId,
            title = title, 
            location = location
        )
    }
}
