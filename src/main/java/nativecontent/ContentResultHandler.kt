package nativecontent

import app.http.HttpRequestParams
import welbemex.kurogo.content.WebContentRequest

class ContentResultHandler(private val router: ContentRouter) {
    suspend fun handle(result: ContentResult) {
        when (result) {
            is KgoUrlResult -> {
                // The URL's query string becomes the body; a URL without a query sends an empty
                // body.
                val request = WebContentRequest(url = result.resultUrl, params = HttpRequestParams(
                    body = result.resultUrl.absoluteUrl ?: ""))
                if (result.isShowModally) {
                    router.showModalContent(request = request)
                } else {
                    router.showContent(request = request)
                }
            }
            is NativeContentResult -> {
                router.showContent(request = null)
            }
        }
    }
}
