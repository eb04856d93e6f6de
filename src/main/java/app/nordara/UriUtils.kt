package app.nordara

import android.net.Uri

/** Parts of a URI that name a site. */
object UriUtils {
    /** The host, with ":port" when the URI has an explicit port. */
    @JvmStatic
    fun hostAndPort(uri: Uri): String =
        if (uri.port != -1) "${uri.host}:${uri.port}" else uri.host ?: ""

    /** The host and port followed by the path, without trailing slashes and with its slashes as
     * dashes, so the result can name a preferences file (the app id). */
    @JvmStatic
    fun getSignificantUriPart(uri: Uri): String =
        hostAndPort(uri) + (uri.path ?: "").replaceFirst(Regex("/+$"), "").replace('/', '-')

    /** MIME types the app's WebView shows itself; a link to any other type opens outside. */
    @JvmField
    val internalMimeTypes: Set<String> = setOf("text/html", "application/xhtml+xml", "text/plain")

    /** A site-switch link's path as the content path on the new site; null when it names none. */
    @JvmStatic
    fun toContentPath(path: String): String? = path.trimStart('/').ifEmpty { null }

    /** The URL-decoded form of [text]. */
    @JvmStatic
    fun decode(text: String): String = Uri.decode(text)
}
