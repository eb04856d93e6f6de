/*
 * Pairs a URL and stack manipulation with a suspending factory that builds a native view model for
 * a ContentRequest, or returns null.
 */
package welbemex.kurogo.content

import app.content.PageContent
import app.content.stack.ContentRequest
import app.nativecontent.NativeContentViewModel
import app.url.KgoUrl

data class NativeContentRequest(
        val kgoUrl: KgoUrl,
        val contentStackManipulation: ContentStackManipulation,
        val createNativeViewModel: suspend (ContentRequest) -> NativeContentViewModel?
) : PageContent(kgoUrl, contentStackManipulation)
