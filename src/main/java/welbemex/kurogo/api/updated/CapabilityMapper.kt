/*
 * Turns one JSON field into a Capability, using the key as its name and the value's boolean as its
 * flag; mapFields uses it to build the list of capabilities.
 */
package welbemex.kurogo.api.updated

import com.fasterxml.jackson.databind.JsonNode
import api.sites.Capability

/**
 * Map function for capabilities
 */
object CapabilityMapper : (Map.Entry<String, JsonNode>) -> Capability {
    override fun invoke(entry: Map.Entry<String, JsonNode>): Capability {
        return Capability(
            capabilityName = entry.key,
            isEnabled = entry.value.booleanValue()
        )
    }
}
