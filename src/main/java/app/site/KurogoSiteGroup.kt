/*
 * Site group with an optional id, title and location; a Location always has coordinates, but
 * altitude may be null.
 */
package app.site

data class KurogoSiteGroup(
    val id: String?,
    val title: String?,
    val location: Location?
) {
    data class Location(
        val latitude: Double, val longitude: Double,
        val altitude: Float?,
    )
}
