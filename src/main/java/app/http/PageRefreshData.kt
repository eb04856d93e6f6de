/*
 * Groups the four strings a page refresh passes along together.
 */
package app.http

data class PageRefreshData(
    val baseUrl: String,
    val data: String,
    val contentType: String,
    val encoding: String,
)
