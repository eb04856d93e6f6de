/*
 * Site record: id is required, while title, group and both URLs may be null.
 */
package app.site

data class KurogoSite(
    val id: String,
    val title: String?,
    val siteGroup: KurogoSiteGroup?,
    val rootUrl: String?,
    val homeUrl: String?,
)
