/*
 * Holds an optional page title, carried inside PageRefreshOptions.
 */
package app.http

data class PageOptions(
    val title: String?,
)
