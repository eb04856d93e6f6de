package welbemex.kurogo.extensions

import okhttp3.Response

/**
 * Determines the media type of this HTTP response based on its content type.
 *
 * This function inspects the body's content type of the receiving [Response].
 * If the content type is available and has valid components, it returns a formatted
 * media type string (e.g., "text/html"). Otherwise, it returns `null`.
 *
 * @return The media type as a string in the format "type/subtype", or `null` if unavailable.
 */
fun Response.getMediaType(): String? {
    // If only one part is non-blank, it is returned alone with no slash, e.g. "text".
    return this.body?.contentType()?.let { mediaType ->
        sequenceOf(
            mediaType.type.nullIfBlank(),
            mediaType.subtype.nullIfBlank()
        )
            .filterNotNull()
            .toList()
            .takeIf { it.isNotEmpty() }
            ?.joinToString("/")
    }
}

/**
 * Checks whether this HTTP response was reached through a redirect.
 *
 * This function inspects the status code of the prior response of the receiving
 * [Response]. It returns `true` for common redirection codes
 * (300, 301, 302, 303, 307, 308) and otherwise recursively checks the earlier
 * responses in the redirect chain.
 *
 * @return `true` if a prior response is a redirect, `false` otherwise.
 */
fun Response.isRedirect(): Boolean {
    // Only earlier responses are checked. A 3xx on this response itself doesn't count, and no
    // prior response gives false.
    return this.priorResponse?.let { priorResponse ->
        when (priorResponse.code.toInt()) {
            // Other 3xx codes, such as 304, aren't counted as redirects.
            300, 301,
            302, 303, 307, 308,
                -> true
            else -> priorResponse.isRedirect()
        }
    } ?: false
}
