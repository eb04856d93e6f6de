package welbemex.kurogo.content

import app.browser.ContentViewModel
import app.browser.ScreenDependencies
import app.content.ActivePipelineFunction
import app.content.FullScreenContainerFunction
import app.content.UpdateToolbarFunction
import app.content.stack.ContentRequest
import app.content.stack.GenericContentSession
import app.content.stack.WebContentSession
import app.contentrequest.RootContentStackController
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
        pipeline: RootContentStackController,
        pipelineLookup: ActivePipelineFunction,
        fullScreenViewHelper: FullScreenContainerFunction,
        updateToolbarHelper: UpdateToolbarFunction,
    ) {
        when (request) {
            is WebContentSession -> {
                val response = pageLoader.fetch(request.webRequest.requestParams)
                PageOptions.cacheOptions(request.webRequest.kgoUrl.absoluteUrl, response)
                ContentViewSetup(
                    contentViewModel, this, response, request, pipeline, request.webRequest,
                    { it is RootContentStackController && pipelineLookup(it) }, { updateToolbarHelper(it) }, { fullScreenViewHelper()!! },
                )
            }
            is GenericContentSession -> {
                val native = request.contentRequest.createNativeViewModel(request) ?: nativeContentLoader(request)
                contentViewModel.contentLiveData.value = native?.content
            }
        }
    }
}
