/*
 * Writes the footer's html, site text, URL (as siteTextURL) and height into an ObjectNode,
 * replacing existing fields with those names.
 */
package api.sites

import com.fasterxml.jackson.databind.node.ObjectNode

class SiteEmbedNodeBuilder(
    private val state: MenuFooter
): (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        node.put("html", state.html)
        node.put("siteText", state.siteText)
        node.put("siteTextURL", state.siteUrl)
        node.put("height", state.height)
    }

}
