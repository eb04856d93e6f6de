package app.contentrequest

import app.content.NavigationRequestHandler
import app.url.KgoUrl
import welbemex.kurogo.content.stack.ContentStackManager

/**
 * RootContentStackController is a [ContentStackController]
 * that also holds the root [KgoUrl].
 */
class RootContentStackController(
    val rootKgoUrl: KgoUrl,
    contentRequestIntake: ContentRequestIntake,
    contentStack: ContentStackManager,
    javaScriptPostInterceptHelper: NavigationRequestHandler,
    kgoUrl: KgoUrl?
): ContentStackController(
    contentRequestIntake,
    contentStack,
    javaScriptPostInterceptHelper,
    kgoUrl
)
