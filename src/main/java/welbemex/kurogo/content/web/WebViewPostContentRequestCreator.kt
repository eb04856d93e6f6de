/*
 * Rebuilds a POST WebContentRequest from form fields that were captured as JSON. It creates a
 * request from the URL, builds a multipart or URL-encoded body from the fields and copies the
 * captured headers onto it. When a Referer header is present, it is turned into the referring
 * request. Any failure is logged with the content type and URL and then rethrown, so the caller
 * decides how to fall back.
 */
package welbemex.kurogo.content.web

import welbemex.kurogo.content.WebContentRequest
import org.json.JSONObject
import timber.log.Timber
import app.webview.MultipartFieldAppender
import app.webview.UrlEncodedFieldAppender
import java.util.Locale

object WebViewPostContentRequestCreator {

    fun createFromPostData(
        data: Data
    ): WebContentRequest {
        val safeUrl = data.url
        return try {
            val request =
                WebContentRequest.create(safeUrl)
                    ?: throw InvalidUrlException("Unable to create ContentRequest with URL $safeUrl")
            val postBody = WebViewPostContentRequestCreator.buildBody(data)
            val requestParams = request.requestParams.copy(
                method = "POST",
                headers = data.headers,
                postBody = postBody,
            )
            val referringContentRequest = getHeaderIgnoreCase("Referer", data.headers)?.let {
                WebContentRequest.create(it)
            }
            request.copy(requestParams = requestParams, referringContentRequest = referringContentRequest)
        } catch (t: Throwable) {
            Timber.e(
                t,
                "Error creating POST body for content type: ${data.contentType}, URL $safeUrl",
            )
            throw t
        }
    }

    /**
     * Tries the exact name first and then its lowercase form, so "Referer" and "referer" match but
     * "REFERER" does not.
     */
    private fun getHeaderIgnoreCase(name: String, headers: Map<String, String>): String? {
        return headers.get(name) ?: headers.get(name.lowercase(Locale.ENGLISH))
    }

    /**
     * Writes one multipart part with "\n" line endings. For example, boundary "b", name "a" and
     * value "1" give --b, then Content-Disposition: form-data; name="a", a blank line and then 1.
     */
    fun appendFormPart(body: StringBuilder, boundary: String, name: String, value: String) {
        body.append("""--$boundary""" + "\n")
        body.append("""Content-Disposition: form-data; name="$name"""" + "\n\n")
        body.append("""$value""" + "\n")
    }

    private fun buildBody(data: Data): String {
        // Malformed JSON throws here, and createFromPostData logs and rethrows it.
        val fields = JSONObject(data.json)
        // The content type must match exactly, so a value carrying parameters such as a charset
        // ends in UnhandledContentTypeException.
        return when (data.contentType) {
            "multipart/form-data" -> {
                // From "multipart/form-data; boundary=XYZ", the part " boundary=XYZ" is found
                // after trimming and split on "=", which yields "XYZ". A boundary entry without
                // "=" makes get(1) throw.
                val boundary =
                    getHeaderIgnoreCase("Content-Type", data.headers)
                        ?.split(";")
                        ?.firstOrNull { it.trim().startsWith("boundary") }
                        ?.split("=")
                        ?.get(1)
                        ?: throw NoBoundaryForMultipartFormException("Form boundary from Content-Type header is null")
                val builder = StringBuilder()
                forEachField(fields, MultipartFieldAppender(builder, boundary))
                // A closing delimiter with two trailing dashes ends the multipart body.
                builder.append("""--$boundary--""")
                builder.toString()
            }
            "application/x-www-form-urlencoded" -> {
                val builder = StringBuilder()
                forEachField(fields, UrlEncodedFieldAppender(builder))
                builder.toString()
            }
            else -> throw UnhandledContentTypeException("Unhandled content type")
        }

    }

    /**
     * The index passed to the action is the field's position in the key iteration order, starting
     * at 0.
     */
    private fun forEachField(json: JSONObject, action: (position: Int, fieldName: String, fieldValue: String) -> Unit) {
        json.keys().withIndex().forEach { indexedKey ->
            val fieldName = indexedKey.value
            val fieldValue = json.getString(indexedKey.value)
            action(indexedKey.index, fieldName, fieldValue)
        }
    }

    class InvalidUrlException(message: String) : Exception(message)
    class UnhandledContentTypeException(message: String) : Exception(message)
    class NoBoundaryForMultipartFormException(message: String) : Exception(message)

    /**
     * Captured POST data: the target URL, the form's content type, its fields as a JSON object
     * string and the request headers.
     */
    data class Data(
        val url: String,
        val contentType: String,
        val json: String,
        val headers: Map<String, String>
    )

}
