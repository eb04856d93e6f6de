/*
 * Routes a content result to the router: URL results open as modal or forward content, and native
 * results open through the forward action.
 */
package nativecontent

import app.http.HttpRequestParams
import welbemex.kurogo.content.WebContentRequest

class ContentResultHandler(private val router: ContentRouter) {
    suspend fun handle(result: ContentResult) {
        when (result) {
            is KgoUrlResult -> {
                // The request goes to the result's absolute URL.
                val request = WebContentRequest(kgoUrl = result.resultUrl, requestParams = HttpRequestParams(
                    result.resultUrl.absoluteUrl ?: ""))
                // The result's own flag picks the modal action; otherwise forward navigation is
                // used.
                if (result.isShowModally) {
                    router.showModalContent(request)
                } else {
                    router.showContent(request)
                }
            }
            is NativeContentResult -> {
                // Native results reach the forward action with a null request.
                router.showContent(request = null)
            }
        }
    }
}
