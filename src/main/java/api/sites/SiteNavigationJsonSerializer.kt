/*
 * Converts a MenusApiResponse into a JSON string with optional "user" and "navigation" objects, or
 * returns null when there is no response. Both objects share a layout of title, image, sections,
 * titleOpen and titleClose, and each section is built by MenuSectionJsonWriter through
 * buildObjectNode. Only navigation can also hold a siteSearchForm and a footer.
 */
package api.sites

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import welbemex.kurogo.api.updated.MenusApiResponse
import welbemex.kurogo.extensions.buildObjectNode

object SiteNavigationJsonSerializer : Function1<MenusApiResponse?, String?> {
    override fun invoke(response: MenusApiResponse?): String? {
        if (response == null) {
            return null
        } else {
            val mapper = ObjectMapper()
            val root = mapper.createObjectNode()

            // A missing user or navigation menu drops the whole key, so a response with neither
            // yields "{}".
            response.userMenuApiResponse?.let {
                val userJson = root.putObject("user")

                userJson.apply {
                    put("title", it.title)
                    put("image", it.iconUrl)

                    // Sections are built first and attached with one addAll, keeping menuSections
                    // order; an empty list gives an empty array.
                    val sections = it.menuSections.map { section -> 
                        buildObjectNode(MenuSectionJsonWriter(section))
                    }

                    putArray("sections").addAll(sections)
                    put("titleOpen", it.openLabel)
                    put("titleClose", it.closeLabel)
                }
            }

            response.navigationMenuApiResponse?.let {
                val navigationNode = root.putObject("navigation")

                navigationNode.apply {
                    put("title", it.title)
                    put("image", it.iconUrl)

                    val sectionNodes = it.menuSections.map { section ->
                        buildObjectNode(MenuSectionJsonWriter(section))
                    }

                    putArray("sections").addAll(sectionNodes)

                    // The search form and footer are set only when present and are never written
                    // as null.
                    it.searchInput?.let { input ->
                        set<ObjectNode>("siteSearchForm", buildObjectNode(TextInputNodeBuilder(input)))
                    }

                    it.menuFooter?.let { embed ->
                        set<ObjectNode>("footer", buildObjectNode(SiteEmbedNodeBuilder(embed)))
                    }

                    put("titleOpen", it.openLabel)
                    put("titleClose", it.closeLabel)
                }
            }

            return mapper.writeValueAsString(root)
        }
    }
}
