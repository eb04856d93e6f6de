/*
 * Splits a Menus API payload into an optional user menu and an optional navigation menu. Each is
 * parsed from its own key and is null when that key is missing or fails isNonEmptyObject. Sections
 * are parsed element by element through MenuSection.Parser.fromJson. The two menus follow
 * different rules: the user menu needs at least one section, while the navigation menu is kept
 * with any number of sections, plus an optional search form and footer.
 */
package welbemex.kurogo.api.updated

import com.fasterxml.jackson.databind.JsonNode
import api.sites.MenuFooter
import api.sites.MenuSearchInput
import api.sites.MenuSection
import api.sites.NavigationMenuApiResponse
import api.sites.UserMenuApiResponse
import welbemex.kurogo.extensions.getInteger
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.isNonEmptyObject

/**
 * The JSON response payload from the Menus APIs
 */
data class MenusApiResponse(
    val userMenuApiResponse: UserMenuApiResponse?,
    val navigationMenuApiResponse: NavigationMenuApiResponse?
) {
    /**
     * Parse node into MenusApiResponse object
     */
    object MenusApiResponseParser {
        fun parse(node: JsonNode): MenusApiResponse {
            // The user menu is dropped entirely when its sections are missing or empty, even if a
            // title and labels are present.
            val user = node["user"]
                ?.takeIf { it.isNonEmptyObject() }
                ?.let { userNode ->
                    val sections = userNode["sections"]
                        ?.map { MenuSection.Parser.fromJson(it) }
                        .orEmpty()
                        .takeIf(List<MenuSection>::isNotEmpty)
                    // The title defaults to the empty string, while the image and the open and
                    // close labels stay nullable.
                    sections?.let { s ->
                        UserMenuApiResponse(
                            title = userNode.getString("title").orEmpty(),
                            iconUrl = userNode.getString("image"),
                            menuSections = s,
                            openLabel = userNode.getString("titleOpen"),
                            closeLabel = userNode.getString("titleClose")
                        )
                    }
                }

            val navigation = node["navigation"]
                ?.takeIf { it.isNonEmptyObject() }
                ?.let { navigationNode ->
                    val title = navigationNode.getString("title").orEmpty()
                    val navigationImageUrl = navigationNode.getString("image")
                    // Unlike the user menu, a missing or empty sections list still yields a
                    // navigation menu.
                    val sections = navigationNode["sections"]
                        ?.map { MenuSection.Parser.fromJson(it) }.orEmpty()
                    // A JSON null search form is treated like a missing one; any other value, even
                    // an empty object, builds a MenuSearchInput.
                    val search = navigationNode["siteSearchForm"]
                        ?.takeIf { !it.isNull }
                        ?.let { searchNode ->
                            MenuSearchInput(
                                actionUrl = searchNode.getString("actionURL"),
                                name = searchNode.getString("textInputName"),
                                placeholder = searchNode.getString("textInputPlaceholder"),
                            )
                        }
                    // The footer key can be present and still give null. For example, html "" and
                    // siteText "  " are both blank, so footer is null even when a height is set.
                    val footer = navigationNode["footer"]?.let { footerNode ->
                        val html = footerNode.getString("html")
                        val siteText = footerNode.getString("siteText")
                        val siteUrl = footerNode.getString("siteTextURL")
                        val height = footerNode.getInteger("height")
                        // The footer is only kept when it has some text or HTML to show
                        MenuFooter(html = html, siteText = siteText, siteUrl = siteUrl, height = height)
                            .takeIf {
                                // A siteUrl or height on its own does not keep the footer.
                                !siteText.isNullOrBlank() ||
                                !html.isNullOrBlank()
                            }
                    }

                    // The navigation title defaults to the empty string when absent, while the
                    // image and labels may stay null.
                    NavigationMenuApiResponse(
                        title = title,
                        iconUrl = navigationImageUrl,
                        menuSections = sections,
                        searchInput = search,
                        menuFooter = footer,
                        openLabel = navigationNode.getString("titleOpen"),
                        closeLabel = navigationNode.getString("titleClose"),
                    )
                }

            return MenusApiResponse(
                userMenuApiResponse = user,
                navigationMenuApiResponse = navigation
            )
        }
    }
}
