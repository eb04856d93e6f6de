package app.browser

import app.contentrequest.ContentStackController
import welbemex.kurogo.content.WebContentRequest

class ContentRequestForwarder(private val owner: ScreenDependencies, private val handler: ContentStackController) : Function1<WebContentRequest, WebContentRequestIntakeResult>
{
    /**
     * Each request goes straight to the controller's intake, and its result is returned.
     */
    override fun invoke(request: WebContentRequest): WebContentRequestIntakeResult {
        return handler.contentRequestIntake.handle(request)
    }

}
