/*
 * Appends one field to a URL-encoded form string; a key ending in [] holds a JSON array that is
 * expanded into one pair per string element.
 */
package app.webview

import java.net.URLEncoder
import org.json.JSONArray
import timber.log.Timber

class UrlEncodedFieldAppender(
    val builder: StringBuilder
) : Function3<Int, String, String, Unit> {
    override fun invoke(valueIndex: Int, key: String, value: String) {
        // Only fields after the first get a leading separator.
        if (valueIndex > 0) {
            builder.append("&")
        }

        if (!key.endsWith("[]")) {
            // Any fields ending in [] indicate that it's a multiple selection value
            builder.append(key + "=" + URLEncoder.encode(value, "utf-8"))
        } else {
            // A value that cannot be parsed is logged and adds no key=value pair.
            try {
                val multiSelectJson = JSONArray(value)
                val valCount = multiSelectJson.length()

                // Add a field for each value
                for (i in 0 until valCount) {
                    val selectedVal = multiSelectJson.get(i) as? String ?: continue
                    if (i > 0) {
                        builder.append("&")
                    }
                    // With index 1, key c[] and ["x","y z"], this adds &c[]=x&c[]=y+z; keys are
                    // not encoded.
                    builder.append(key + "=" + URLEncoder.encode(selectedVal, "utf-8"))
                }
            } catch (exception: Throwable) {
                Timber.e(exception, "Error appending multiselect data for URL-encoded request")
            }
        }
    }
}
