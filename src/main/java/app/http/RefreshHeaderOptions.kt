/*
 * Bundles pages.PageOptions, not this package's PageOptions, with an optional refresh header and
 * response strings.
 */
package app.http

data class RefreshHeaderOptions(
    val pageOptions: pages.PageOptions,
    val refreshHeader: String?,
    val responseData: List<String>,
)
