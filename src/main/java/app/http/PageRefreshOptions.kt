/*
 * Pairs page options with refresh data; RefreshHeaderCallbacks.updateContent takes this type.
 */
package app.http

data class PageRefreshOptions(
    val pageOptions: PageOptions,
    val pageRefreshData: PageRefreshData,
)
