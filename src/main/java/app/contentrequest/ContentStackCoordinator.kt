/*
 * Builds ContentRequestIntake instances from a filter and an optional URL, and feeds content stack
 * updates back into them. handleUpdate suspends while it emits a clear action to the state store,
 * and only then re-submits the stack's current request to the intake.
 */
package app.contentrequest

import app.content.stack.ContentStateStore
import app.content.stack.StoreAction
import app.http.HttpRequestParams
import app.ui.ContentStackLambda
import app.ui.PluginNotFoundLambda
import app.ui.StackFactory
import app.ui.StackOpener
import app.url.KgoUrl
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.ContentStackManipulation
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.stack.ContentStackUpdate
import webcontent.WebContentFilter

/**
 * ContentStackCoordinator creates [ContentRequestIntake] instances
 * and hands the updates of their content stack back to them.
 */
class ContentStackCoordinator(
    val coroutineScope: CoroutineScope,
    val createContentStack: StackFactory,
    val createDefaultContentRequestHandlerAndJavaScriptPostInterceptHelper: StackOpener,
    val createModalContentRequestHandlerAndJavaScriptPostInterceptHelper: ContentStackLambda,
    val tabContentRequestViewModelLookup: ContentStateStore,
    val modalContentRequestViewModelLookup: ContentStateStore,
    val onContentRequestNotHandled: PluginNotFoundLambda
) {

    /**
     * Removed requests are cleared from the store before the current request is re-handled, so the
     * store drops entries for requests that left the stack before the intake sees the new current
     * one.
     */
    suspend fun handleUpdate(
        intake: ContentRequestIntake,
        update: ContentStackUpdate,
        lookup: ContentStateStore
    ) {
        // Clear dead requests out of the stores
        lookup.actions.emit(StoreAction.Clear(update.removedContentRequests))

        // Change the manipulation mode of the content request so that intake
        // doesn't recursively add it to the stack.
        val currentContentRequest = when (val ucr = update.currentContentRequest) {
            is WebContentRequest -> ucr.copy(
                contentStackManipulation = ContentStackManipulation.NoManipulation,
                // the request refers to itself
                referringContentRequest = ucr
            )
            else -> ucr
        }

        // The non-null referrer makes the intake keep it instead of substituting the last
        // published request; non-web requests pass through unchanged.
        intake.handle(
            contentRequest = currentContentRequest
        )
    }


    fun createIntake(
        handler: WebContentFilter,
        kgoUrl: KgoUrl?
    ): ContentRequestIntake {
        val url = kgoUrl?.absoluteUrl
        // There is no initial request unless both the URL and its absolute form exist, and the
        // intake then starts empty.
        val initialContentRequest = if (kgoUrl == null || url == null) {
            null
        } else {
            WebContentRequest(
                kgoUrl = kgoUrl,
                requestParams = HttpRequestParams(
                    requestUrl = url
                ), contentStackManipulation = if (kgoUrl.navigationParentUrl == "none") {
                    // A navigation parent of exactly "none" replaces the whole stack; any other
                    // value adds to it.
                    ContentStackManipulation.ReplaceEntireStack
                } else {
                    ContentStackManipulation.AddToStack
                }
            )
        }
        // The intake handles the initial request inside its constructor, so that request's outcome
        // is settled before this returns.
        return ContentRequestIntake(
            contentRequestHandler = handler,
            request = initialContentRequest,
            onRequestNotHandled = onContentRequestNotHandled
        )
    }

}
