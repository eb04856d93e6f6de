package app.browser

import app.contentrequest.ContentRequestResult
import app.contentrequest.ContentStackController
import welbemex.kurogo.content.WebContentRequest

/**
 * Passes each [WebContentRequest] on to the content request intake held by [loader].
 */
class WebContentRequestHandler(
    val owner: ScreenDependencies,
    val loader: ContentStackController
) : (WebContentRequest) -> ContentRequestResult by { r: WebContentRequest ->
    loader.contentRequestIntake.handle(r)
}
