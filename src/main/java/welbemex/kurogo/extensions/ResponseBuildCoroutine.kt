/*
 * Turns an OkHttp response into WebContentData for the web view. An image body is never read. It
 * is replaced by an HTML page with an img tag that points at the same URL. Any other body is read
 * once as text, with its declared media type and charset, or text/html and UTF-8 if none is given.
 */
package welbemex.kurogo.extensions

import okhttp3.Response
import pages.PageOptions
import app.webview.WebContentData

fun Response.buildWebContentData(): WebContentData {
    val mediaType = this.getMediaType()
    val isImage = mediaType?.startsWith("image") ?: false

    val mimeType: String
    val encoding: String
    val data: String?
    val url = this.request.url.toString()

    if (!isImage) {
        mimeType = this.getMediaType() ?: "text/html"
        val enc = this.body?.contentType()?.charset()?.name()
        encoding = enc ?: Charsets.UTF_8.name()
        data = this.body?.string()
    } else {
        // Images are wrapped in a minimal HTML page
        mimeType = "text/html"
        encoding = Charsets.UTF_8.name()
        data = "<img src=\"${url}\" />"
    }

    return WebContentData(url, data, mimeType, encoding, PageOptions.fromHeaders(this.headers.toMultimap()))
}
