/*
 * Returns the string that android.net.Uri gives back for the parsed url; no other change is made
 * here.
 */
package app.nordara

import android.net.Uri

/** Writes a URL string in the form Uri gives it, as the site switch stores it. */
object UriFormatter {
    @JvmStatic
    fun format(url: String): String = Uri.parse(url).toString()
}
