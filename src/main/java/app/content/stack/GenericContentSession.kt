/*
 * Wraps a native content request as a session run in the given coroutine scope, and reports that
 * request as its own.
 */
package app.content.stack

import app.content.PageContent
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.NativeContentRequest

class GenericContentSession(
    val contentRequest: NativeContentRequest,
    scope: CoroutineScope,
) : ContentRequest(contentRequest, scope) {
    override val request: PageContent
        get() = contentRequest
}
