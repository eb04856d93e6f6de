/*
 * Shared scheme test that is true when the request's url scheme equals any given scheme exactly,
 * with case counted.
 */
package content.urlscheme

import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

fun WebContentFilter.matchesScheme(contentRequest: WebContentRequest, vararg expectedScheme: String): Boolean {
    return contentRequest.kgoUrl.scheme in expectedScheme
}
