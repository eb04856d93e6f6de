/*
 * Holds a menu footer's HTML, site text, site link and height.
 */
package api.sites

data class MenuFooter(
    val html: String?,
    val siteText: String?,
    val siteUrl: String?,
    val height: Int?,
)
