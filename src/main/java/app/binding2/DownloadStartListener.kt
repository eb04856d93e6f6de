/*
 * Adapts WebView download-start callbacks to a single function that receives only the URL. A null
 * URL throws here.
 */
package app.binding2

import android.webkit.DownloadListener

class DownloadStartListener(
    private val requestDownload: (url: String) -> Unit,
) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        requestDownload(url!!)
    }
}
