package app.nordara

import android.net.Uri

/** URIs written out as URL strings. */
object UrlEncoder {
    /** The URI as a string, characters not allowed in a URL percent-encoded (delimiters and escapes kept). */
    @JvmStatic
    fun encode(uri: Uri): String = Uri.encode(uri.toString(), ":/?#[]@!$&'()*+,;=%")
}
