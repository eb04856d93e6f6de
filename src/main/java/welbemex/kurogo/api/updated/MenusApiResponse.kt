package welbemex.kurogo.api.updated

import com.fasterxml.jackson.databind.JsonNode
import api.sites.MenuFooter
import api.sites.MenuSearchInput
import api.sites.MenuSection
import api.sites.NavigationMenuResponse
import api.sites.UserMenuApiResponse
import welbemex.kurogo.extensions.getInteger
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.isNonEmptyObject

/**
 * The JSON response payload from the Menus APIs
 */
data class MenusApiResponse(
    val userMenuApiResponse: UserMenuApiResponse?,
    val navigationMenuApiResponse: NavigationMenuResponse?
) {
    /**
     * Parse node into MenusApiResponse object
     */
    object MenusApiResponseParser {
        fun parse(node: JsonNode): MenusApiResponse {
            // The user menu is null when "user" is missing or an empty object. It is also null
            // when it yields no sections, because an empty section list becomes null below.
            val user = node["user"]
                ?.takeIf { it.isNonEmptyObject }
                ?.let { userNode ->
                    val sections = userNode["sections"]
                        ?.map { MenuSection.Parser.fromJson(it) }
                        .orEmpty()
                        .takeIf(List<MenuSection>::isNotEmpty)
                    // A user node without sections produces no menu at all; a missing title
                    // becomes an empty string.
                    sections?.let { s ->
                        UserMenuApiResponse(
                            title = getString("title", userNode).orEmpty(),
                            userImageUrl = getString("image", userNode),
                            sections = s,
                            titleOpen = getString("titleOpen", userNode),
                            userTitleClose = getString("titleClose", userNode)
                        )
                    }
                }

            // Unlike the user menu, the navigation menu is kept even with no sections, which then
            // gives an empty list.
            val navigation = node["navigation"]
                ?.takeIf { it.isNonEmptyObject }
                ?.let { navigationNode ->
                    val title = getString("title", navigationNode).orEmpty()
                    val navigationImageUrl = getString("image", navigationNode)
                    val sections = navigationNode["sections"]
                        ?.map { MenuSection.Parser.fromJson(it) }.orEmpty()
                    // A JSON null siteSearchForm is treated the same as an absent one.
                    val search = navigationNode["siteSearchForm"]
                        ?.takeIf { !it.isNull }
                        ?.let { searchNode ->
                            MenuSearchInput(
                                actionUrl = getString("actionURL", searchNode),
                                name = getString("textInputName", searchNode),
                                placeholder = getString("textInputPlaceholder", searchNode),
                            )
                        }
                    val footer = navigationNode["footer"]?.let { footerNode ->
                        val html = getString("html", footerNode)
                        val siteText = getString("siteText", footerNode)
                        val siteUrl = getString("siteTextURL", footerNode)
                        val height = getInteger("height", footerNode)
                        // The footer is only kept when it has some text or HTML to show
                        MenuFooter(html = html, siteText = siteText, siteUrl = siteUrl, height = height)
                            .takeIf {
                                // Whitespace-only text or HTML counts as nothing to show, and a
                                // height alone never keeps the footer.
                                !siteText.isNullOrBlank() ||
                                !html.isNullOrBlank()
                            }
                    }

                    NavigationMenuResponse(
                        title = title,
                        navigationImageUrl = navigationImageUrl,
                        sections = sections,
                        search = search,
                        footerContent = footer,
                        titleOpen = getString("titleOpen", navigationNode),
                        titleClose = getString("titleClose", navigationNode),
                    )
                }

            // Either menu may be null independently of the other.
            return MenusApiResponse(
                userMenuApiResponse = user,
                navigationMenuApiResponse = navigation
            )
        }
    }
}
