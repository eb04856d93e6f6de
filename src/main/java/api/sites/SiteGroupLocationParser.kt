package api.sites

import app.site.KurogoSiteGroup
import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getDouble
import welbemex.kurogo.extensions.getFloat
import welbemex.kurogo.extensions.getString

object SiteGroupLocationParser : Function1<MutableMap.MutableEntry<String, JsonNode>, KurogoSiteGroup> {
    override fun invoke(entry: MutableMap.MutableEntry<String, JsonNode>): KurogoSiteGroup {
        // The group id is the map key passed through jc.r_2.J. SiteParser matches against ids in
        // this same form.
        val groupId = jc.r_2.J(entry.key).toString()
        val title = getString("title", entry.value)?.let { jc.r_2.J(it).toString() }
        // A location is only built when both coordinates are present
        val location = entry.value.get("location")?.takeIf {
            it.has("lat") && it.has("lon")
        }?.let {node ->
            val latitude = getDouble("lat", node)!!
            val longitude = getDouble("lon", node)!!
            // Altitude is optional and stays null when absent.
            val altitude = getFloat("altitude", node)

            KurogoSiteGroup.Location2(latitude, longitude, altitude)
        }

        return KurogoSiteGroup(
            groupId = groupId,
            title = title, 
            location = location
        )
    }
}
