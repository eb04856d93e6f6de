/*
 * Copies a MenuLink into a Jackson ObjectNode, renaming linkUrl to "url" and the icon fields to
 * "image" and "imageAlt".
 */
package api.sites

import com.fasterxml.jackson.databind.node.ObjectNode

class MenuLinkNodeWriter(
    private val link: MenuLink,
) : (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        // Jackson writes a null field as a JSON null, not a missing key.
        node.put("id", link.id)
        node.put("title", link.title)
        node.put("subtitle", link.subtitle)
        node.put("url", link.linkUrl)
        node.put("image", link.iconUrl)
        node.put("imageAlt", link.iconImageDescription)
    }
}
