package welbemex.kurogo.content

import app.browser.ContentViewModel
import app.browser.ScreenDependencies
import android.view.ViewGroup
import app.content.stack.ContentRequest
import app.content.stack.GenericContentSession
import app.content.stack.WebContentSession
import app.contentrequest.ContentStackController
import app.errorhandling.ContentRequestErrorHandler
import app.http.PageLoader
import app.nativecontent.FirstContentLoader
import app.resources.ResourceProvider
import app.snackbar.SnackbarController
import kotlinx.coroutines.GlobalScope
import pages.PageOptions

class ContentController(
    val coroutineScope: GlobalScope,
    val resourceProvider: ResourceProvider,
    val pageLoader: PageLoader,
    val snackbarController: SnackbarController,
    val screenDependencies: ScreenDependencies,
    val errorDialogPresenter: ContentRequestErrorHandler,
    val startDownload: (WebContentRequest) -> Boolean,
    val nativeContentLoader: FirstContentLoader,
) {
    /**
     * Suspending, so it must run in a coroutine; runs one content session for the pipeline's page.
     */
    suspend fun runRequest(
        request: ContentRequest,
        contentViewModel: ContentViewModel,
        pipeline: ContentStackController,
        pipelineLookup: (ContentStackController) -> Boolean,
        fullScreenViewHelper: () -> ViewGroup?,
        updateToolbarHelper: suspend (String) -> Unit,
    ): Boolean {
        // A request that manipulates the stack goes on it, so back can return to the page below.
        pipeline.contentStack.pushIfNavigable(request.request)
        when (request) {
            is WebContentSession -> {
                val response = pageLoader.fetch(request.webRequest.requestParams)
                PageOptions.cacheOptions(request.webRequest.kgoUrl.absoluteUrl, response)
                ContentViewSetup(
                    contentViewModel, this, response, request, pipeline, request.webRequest,
                    pipelineLookup, updateToolbarHelper, { fullScreenViewHelper()!! },
                )
            }
            is GenericContentSession -> {
                val native = request.contentRequest.createNativeViewModel(request) ?: nativeContentLoader(request)
                contentViewModel.contentLiveData.value = native?.content
            }
        }
        // Whether the session put its content into the full-screen custom view container.
        return (fullScreenViewHelper()?.childCount ?: 0) > 0
    }
}
