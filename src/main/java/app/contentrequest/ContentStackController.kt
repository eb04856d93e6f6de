package app.contentrequest

import app.content.NavigationRequestHandler
import app.url.KgoUrl
import welbemex.kurogo.content.stack.ContentStackManager

/**
 * ContentStackController holds a [ContentRequestIntake]
 * instance and its related [ContentStackManager].
 */
open class ContentStackController(
        open val contentRequestIntake: ContentRequestIntake,
        open val contentStack: ContentStackManager,
        open val javaScriptPostInterceptHelper: NavigationRequestHandler,
        open val kgoUrl: KgoUrl?) {


}
