package api.sites

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString

/**
 * One section of a menus reply: an optional heading and its links, in order.
 */
data class MenuSection(
    val heading: String?,
    val links: List<MenuLink>,
) {
    /**
     * Reads a section node; links use the keys MenuLinkNodeWriter writes.
     */
    object Parser {
        fun fromJson(node: JsonNode): MenuSection = MenuSection(
            heading = node.getString("heading"),
            links = node["links"]?.map { link ->
                MenuLink(
                    id = link.getString("id"),
                    title = link.getString("title"),
                    subtitle = link.getString("subtitle"),
                    linkUrl = link.getString("url"),
                    iconUrl = link.getString("image"),
                    iconImageDescription = link.getString("imageAlt"),
                )
            }.orEmpty(),
        )
    }
}
