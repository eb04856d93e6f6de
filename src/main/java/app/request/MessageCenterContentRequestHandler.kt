/*
 * A web content filter that takes over requests for message-center pages. accepts picks a request
 * when the last segment of its path is one of the repository's tags. filter then builds a native
 * request that keeps the original URL and stack manipulation and carries the view-model factory.
 * It returns that request as an addition to the content stack.
 */
package app.request

import app.communicate.MessageCenterRepository
import app.content.stack.ContentRequest
import app.contentrequest.ContentRequestResult
import app.nativecontent.NativeContentViewModel
import welbemex.kurogo.content.NativeContentRequest
import welbemex.kurogo.content.WebContentRequest
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * Opens the message center natively: a page named by one of the repository's tags
 * (`kgo://web/kurogo_message_center`) goes on the content stack as a [NativeContentRequest].
 */
class MessageCenterContentRequestHandler(
    private val repository: MessageCenterRepository,
    private val createNativeViewModel: suspend (ContentRequest) -> NativeContentViewModel?,
) : WebContentFilter {

    // The last path part names the tag; a module's index page ("kurogo_messaging/") stays web.
    override fun accepts(contentRequest: WebContentRequest) =
        contentRequest.kgoUrl.path?.substringAfterLast('/') in repository.tags

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        // createNativeViewModel is passed on and not called here. It is a suspend function, so
        // whatever runs it must do so from a coroutine.
        val request = NativeContentRequest(contentRequest.kgoUrl, contentRequest.contentStackManipulation, createNativeViewModel)
        return ContentRequestResult.AddToContentStack(request, false)
    }
}
