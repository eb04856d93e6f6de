/*
 * Routes each incoming page content request through handle, which picks a result and publishes
 * accepted requests on a shared flow that replays the latest one. Native requests are always
 * published, and web requests only when the filter returns AddToContentStack. NotHandled outcomes
 * go to the callback. The replayed request becomes the referrer of the next web request that lacks
 * one.
 */
package app.contentrequest

import app.content.PageContent
import timber.log.Timber
import app.logging.LogTags
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import welbemex.kurogo.content.NativeContentRequest
import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

/**
 * ContentRequestIntake serializes the arrival of [PageContent]s into
 * an app's content (and typically, navigation) state machinery.
 */
class ContentRequestIntake(
    val contentRequestHandler: WebContentFilter,
    request: WebContentRequest?,
    val onRequestNotHandled: (ContentRequestResult.NotHandled) -> Unit
) {
    /**
     * Specific log tag ContentRequestIntake.
     */
    companion object {
        init {
            LogTags.tag(23, "ContentRequestIntake")
        }
    }

    /**
     * A replay of one lets handle read the latest request as a referrer, and the unbounded buffer
     * keeps tryEmit from failing inside the non-suspending handle.
     */
    val contentRequests = MutableSharedFlow<PageContent>(
        replay = 1,
        extraBufferCapacity = Int.MAX_VALUE
    )

    val contentRequestFlow: SharedFlow<PageContent> = contentRequests.asSharedFlow()

    init {
        // Handled during construction, so any request it publishes is already in the replay cache
        // before anyone collects.
        if (request != null) handle(request)
    }

    /**
     * Handles a single [PageContent].
     */
    fun handle(contentRequest: PageContent): ContentRequestResult {
        Timber.d("handleContentRequest() $contentRequest")

        var request: PageContent = contentRequest
        if (request is WebContentRequest && request.referringContentRequest == null) {
            // On the very first request the replay cache is empty, so the referrer stays null.
            request = request.copy(referringContentRequest = contentRequestFlow.replayCache.lastOrNull())
        }

        val result: ContentRequestResult = when(request) {
            is NativeContentRequest -> {
                contentRequests.tryEmit(request)
                ContentRequestResult.AddToContentStack(request, false)
            }
            is WebContentRequest -> {
                if (contentRequestHandler.accepts(request)) {
                    val handledResult = contentRequestHandler.filter(request)
                    if (handledResult is ContentRequestResult.AddToContentStack) {
                        // Publishes the filter's request, which may differ from the one passed in;
                        // Rejected or Ignored results are returned without publishing and without
                        // the callback.
                        contentRequests.tryEmit(handledResult.contentRequest)
                    }
                    handledResult
                } else {
                    // The handler does not accept this request
                    ContentRequestResult.NotHandled(request)
                }
            }
            else -> ContentRequestResult.NotHandled(request)
        }

        if (result is ContentRequestResult.NotHandled) {
            onRequestNotHandled(result)
        }
        return result
    }
}
