/*
 * Bundles a request URL, optional data, MIME type, encoding and page options.
 */
package app.webview

import pages.PageOptions

data class WebContentData(
    val requestUrl: String,
    val data: String?,
    val mimeType: String,
    val encoding: String,
    val pageOptions: PageOptions?
)
