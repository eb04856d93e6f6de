/*
 * Holds one menu link's id, texts, target URL and icon data.
 */
package api.sites

data class MenuLink(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val linkUrl: String?,
    val iconUrl: String?,
    val iconImageDescription: String?,
)
