package app.garlelix

import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

/**
 * The receiver is unused; it only limits these helpers to filters.
 */
fun WebContentFilter.getPath(contentRequest: WebContentRequest): String? {
    return contentRequest.kgoUrl.path
}

fun WebContentFilter.getModuleName(contentRequest: WebContentRequest): String? {
    return contentRequest.kgoUrl.host
}

fun WebContentFilter.isGarleLixRequest(contentRequest: WebContentRequest): Boolean {
    // The scheme must equal "garlelix" exactly; the check is case-sensitive.
    return contentRequest.kgoUrl.scheme == "garlelix"
}
