/*
 * Appends one form field to a multipart body, called with an index, key and value; a key ending in
 * [] holds a JSON array, and each string element becomes its own part.
 */
package app.webview

import welbemex.kurogo.content.web.WebViewPostContentRequestCreator
import org.json.JSONArray
import timber.log.Timber

class MultipartFieldAppender(
    val builder: StringBuilder,
    val boundary: String
) : Function3<Int, String, String, Unit> {
    override fun invoke(valueIndex: Int, key: String, value: String) {
        if (!key.endsWith("[]")) {
            // Any fields ending in [] indicate that it's a multiple selection value
            WebViewPostContentRequestCreator.appendFormPart(builder, boundary, key, value)
        } else {
            // A value that is not a JSON array is logged and adds nothing.
            try {
                val multiSelectJson = JSONArray(value)
                val valCount = multiSelectJson.length()

                // Add a field for each value
                for (i in 0 until valCount) {
                    // Non-strings are skipped: tags[] with ["a",1,"b"] gives two tags[] parts, a
                    // and b.
                    val selectedVal = multiSelectJson.get(i) as? String ?: continue
                    WebViewPostContentRequestCreator.appendFormPart(
                        builder,
                        boundary,
                        key,
                        selectedVal
                    )
                }
            } catch (exception: Throwable) {
                Timber.e(exception, "Error appending multiselect data for multipart request")
            }
        }
    }
}
