/*
 * Describes one tab; every field is nullable, so any may be absent.
 */
package api.sites

data class TabInfo(
    val id: String?,
    val title: String?,
    val rootUrl: String?,
    val iconName: String?,
    val navBarImage: String?
)
