/*
 * Wraps a web content request as a session in the given scope, and holds an optional renderer that
 * starts out null.
 */
package app.content.stack

import app.browser.WebContentViewModel
import app.content.PageContent
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.WebContentRequest

class WebContentSession(
    val webRequest: WebContentRequest,
    scope: CoroutineScope,
) : ContentRequest(webRequest, scope) {
    override val request: PageContent
        get() = webRequest

    var renderer: WebContentViewModel? = null
}
