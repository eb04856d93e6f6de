/*
 * Passes each web content request to the controller's request intake and returns whatever result
 * that intake produces.
 */
package app.browser

import app.contentrequest.ContentRequestResult
import app.contentrequest.ContentStackController
import welbemex.kurogo.content.WebContentRequest

class ContentRequestForwarder(private val owner: ScreenDependencies, private val handler: ContentStackController) : Function1<WebContentRequest, ContentRequestResult>
{
    override fun invoke(request: WebContentRequest): ContentRequestResult {
        return handler.contentRequestIntake.handle(request)
    }

}
