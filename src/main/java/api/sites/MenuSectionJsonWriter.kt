/*
 * Serialises a MenuSection into an ObjectNode the caller supplies, as the inverse of
 * MenuSection.Parser.
 */
package api.sites

import com.fasterxml.jackson.databind.node.ObjectNode
import welbemex.kurogo.extensions.buildObjectNode

/**
 * Writes a section under the keys [MenuSection.Parser] reads, each link through MenuLinkNodeWriter.
 */
class MenuSectionJsonWriter(
    private val section: MenuSection,
) : (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        node.put("heading", section.heading)
        // putArray replaces any existing links field with a new array, one object per link in list
        // order.
        node.putArray("links").addAll(section.links.map { buildObjectNode(MenuLinkNodeWriter(it)) })
    }
}
