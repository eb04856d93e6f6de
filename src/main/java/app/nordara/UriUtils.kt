package app.nordara

import android.net.Uri

/** Parts of a URI that name a site. */
object UriUtils {
    /** The host, with ":port" when the URI has an explicit port. */
    @JvmStatic
    fun hostAndPort(uri: Uri): String =
        if (uri.port != -1) "${uri.host}:${uri.port}" else uri.host ?: ""

    /** The host and port followed by the path, without trailing slashes. */
    @JvmStatic
    fun getSignificantUriPart(uri: Uri): String =
        hostAndPort(uri) + (uri.path ?: "").replaceFirst(Regex("/+$"), "")

    /** The URL-decoded form of [text]. */
    @JvmStatic
    fun decode(text: String): String = Uri.decode(text)
}
