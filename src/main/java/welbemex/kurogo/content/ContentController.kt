package welbemex.kurogo.content

import app.browser.ContentViewModel
import app.contentrequest.ContentStackController
import app.content.PageContent
import app.content.stack.WebContentSession

class ContentController {
    /**
     * Suspending, so it must run in a coroutine; onFinish takes a nullable failure condition and
     * nullable content.
     */
    suspend fun processContentRequest(
        webContentSession: WebContentSession,
        viewModel: ContentViewModel,
        contentStackController: ContentStackController,
        callback: (Int) -> Unit,
        onStart: () -> Unit,
        onFinish: (RequestFailureCondition?, PageContent?) -> Unit,
    ) {
    }
}
