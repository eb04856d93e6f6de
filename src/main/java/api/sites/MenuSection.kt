/*
 * Holds one menu section and reads it from JSON. The parser maps each element of the links array
 * to a MenuLink, taking url into linkUrl, image into iconUrl and imageAlt into
 * iconImageDescription.
 */
package api.sites

import com.fasterxml.jackson.databind.JsonNode
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.mapArray

/**
 * One section of a menu: an optional heading over its links, read from and written to the same
 * keys (the links under the keys MenuLinkNodeWriter writes).
 */
data class MenuSection(
    val heading: String?,
    val links: List<MenuLink>,
) {
    object Parser {
        /**
         * When the links key is absent, the safe call yields null and orEmpty turns it into an
         * empty list, so links is never null.
         */
        fun fromJson(node: JsonNode): MenuSection = MenuSection(
            heading = node.getString("heading"),
            links = node["links"]?.mapArray { link ->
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
