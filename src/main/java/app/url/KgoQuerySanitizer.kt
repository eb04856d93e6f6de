/*
 * Parses a URL query string into sanitized entries and supplies its own unescaping in place of the
 * base sanitizer's. parseQuery splits the query on '&' and passes each piece to the inherited
 * entry handling, which calls back into unescape. unescape turns '+' into a space and decodes only
 * runs of well-formed %XX escapes, using URLDecoder with UTF-8.
 */
package app.url

import android.net.UrlQuerySanitizer
import welbemex.kurogo.extensions.nullIfBlank
import java.net.URLDecoder
import java.util.StringTokenizer
import java.util.regex.Pattern

internal class KgoQuerySanitizer : UrlQuerySanitizer() {

    public override fun parseQuery(query: String) {
        // Entries from any earlier parse are dropped, so each call reflects only the given query.
        clear()
        val tok = StringTokenizer(query, "&")
        while (tok.hasMoreElements()) {
            val attribute: String = tok.nextToken()
            // Empty pieces, as in "a=1&&b=2", are skipped.
            if (attribute.length > 0) {
                val pos: Int = attribute.indexOf('=')
                if (pos < 0) {
                    // A bare key such as "flag" is stored with a null value and does not go
                    // through parseEntry.
                    addSanitizedEntry(unescape(attribute), null)
                } else {
                    // Splitting at the first '=' keeps any later '=' in the value, so "a=b=c"
                    // gives key "a" and value "b=c".
                    val key: String = attribute.substring(0, pos)
                    val value: String = attribute.substring(pos + 1)
                    parseEntry(key, value)
                }
            }
        }
    }

    /**
     * Only decodes runs of valid %XX escapes and turns '+' into a space;
     * all other characters are kept unchanged.
     */
    public override fun unescape(string: String): String {
        val p = Pattern.compile("[+%]")
        val matcher = p.matcher(string)
        // When the string has no '+' or '%', it is returned as it is without being copied.
        if (!matcher.find()) {
            return string
        }
        val start = matcher.start()
        val length = string.length
        val result = StringBuilder(length)
        result.append(string.substring(0, start))
        var i = start
        while (i < length) {
            var escapedValue: String? = null
            val str = string[i].toString()
            escapedValue =
                if (str == "+") " " else if (str == "%" && i + 2 < length) {
                    var decodeStr = ""
                    val st = string.substring(i)
                    val stringLength = st.length
                    // Collects consecutive %XX triples so that a multi-byte sequence decodes as
                    // one unit: "%C3%A9" becomes "é". A lone "%zz" ends the run at once, and the
                    // '%' is then kept as it is.
                    for (si in 0..stringLength step 3) {
                        if (si + 2 >= stringLength || st[si] != '%') break
                        val ch1 = st[si + 1]
                        val ch2 = st[si + 2]
                        if (isHexDigit(ch1) && isHexDigit(ch2)) {
                            decodeStr += "%$ch1$ch2"
                        } else {
                            break
                        }
                    }
                    val escaped = decodeStr.nullIfBlank()
                    if (escaped != null) {
                        // Moves i to the last character of the run, because the i++ at the end of
                        // the loop steps past it.
                        i += escaped.length - 1
                        URLDecoder.decode(escaped, "UTF-8")
                    } else {
                        null
                    }
                } else {
                    str
                }
            if (escapedValue == null) {
                escapedValue = str
            }
            result.append(escapedValue)
            i++
        }
        return result.toString()
    }
}
