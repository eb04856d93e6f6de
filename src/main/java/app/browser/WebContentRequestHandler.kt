package app.browser

import app.contentrequest.ContentStackController
import welbemex.kurogo.content.WebContentRequest

/**
 * Passes each [WebContentRequest] on to the content request intake held by [loader].
 */
class WebContentRequestHandler(
    val owner: ScreenDependencies,
    val loader: ContentStackController
) : (WebContentRequest) -> Unit by { r: WebContentRequest ->
    loader.intake.contentRequestIntake(r)
}
