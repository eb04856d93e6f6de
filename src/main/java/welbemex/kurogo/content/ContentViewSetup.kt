/*
 * Turns a network response into a fully wired web content view model and publishes it to the
 * request view model's live data. The response is converted on the IO dispatcher. A
 * WebViewViewModel is then built from the screen dependencies and given its page state, chrome
 * client, error state and link collector. The finished WebContentViewModel replaces the session's
 * renderer, keeps the previous renderer's request count, and is assigned to contentLiveData as the
 * final step.
 */
package welbemex.kurogo.content

import android.view.ViewGroup
import app.browser.ContentFactoryLambda
import app.browser.ContentRequestForwarder
import app.browser.ItemTransformLambda
import app.browser.LinkFilterCollector
import app.browser.MenuEventFlow
import app.browser.NavigationParentChangeHandler
import app.browser.ContentViewModel
import app.browser.ViewContainerUpdater
import app.browser.WebContentRequestHandler
import app.browser.WebContentViewModel
import app.browser.WebViewViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel
import welbemex.kurogo.content.viewmodel.ObserveChangeRequestsLambda
import welbemex.kurogo.content.web.ContentWebViewClient
import welbemex.kurogo.extensions.buildWebContentData
import okhttp3.Response
import app.contentrequest.ContentStackController
import app.intercept.InterceptScripts
import app.content.stack.WebContentSession
import app.webview.KurogoContentWebChromeClient

suspend fun ContentViewSetup(
        requestViewModel: ContentViewModel,
        providers: ContentController,
        response: Response,
        sessionData: WebContentSession,
        pipelineController: ContentStackController,
        request: WebContentRequest,
        isActivePipeline: (ContentStackController) -> Boolean,
        updateToolbar: suspend (String) -> Unit,
        getFullScreenViewContainer: () -> ViewGroup,
) {
    val result = requestViewModel.contentLiveData
    val screenModule = providers.screenDependencies
    // Building the content data runs on the IO dispatcher, off the caller's thread, and this
    // function suspends until it completes.
    val responseBuild = withContext(Dispatchers.IO) { response.buildWebContentData() }
    val contentViewModelScope = sessionData.scope
    val currentPage = request.kgoUrl
    val menuItemFlow = MenuEventFlow(screenModule.siteTheme)
    val internalBrowserControl = InternalBrowserControlViewModel(menuItemFlow)
    val webViewViewModel = WebViewViewModel(
            coroutineScope = contentViewModelScope,
            webContentData = responseBuild,
            siteTheme = screenModule.siteTheme,
            cachedPageUpdates = screenModule.cachedPageUpdates,
            updatedContentMessageRequests = screenModule.updatedContentMessageRequests,
            resourceProvider = screenModule.resourceProvider,
            transientMessageHelper = screenModule.transientMessageHelper,
            makeNewRequest = ContentRequestForwarder(screenModule, pipelineController),
            makeDownloadRequest = screenModule.makeDownloadRequest,
            createJavaScriptWebBridge = ItemTransformLambda(screenModule, contentViewModelScope)
    )
    // The change-request observer runs in the screen's coroutine scope, so its lifetime follows
    // that scope rather than the session scope.
    screenModule.coroutineScope.launch {
        ObserveChangeRequestsLambda(
                internalBrowserControl,
                webViewViewModel,
                screenModule
        ).observe()
    }

    val contentFactoryLambda = ContentFactoryLambda(screenModule, contentViewModelScope, webViewViewModel)
    val webContentRequestHandler = WebContentRequestHandler(screenModule, pipelineController)
    val parentChangeHandler = NavigationParentChangeHandler(pipelineController)
    val interceptScripts = pipelineController.javaScriptPostInterceptHelper
    // pageState receives a client that combines the intercept scripts with the factory, request
    // and parent-change handlers built just above.
    webViewViewModel.pageState.value =
            ContentWebViewClient(interceptScripts, contentFactoryLambda, webContentRequestHandler, parentChangeHandler)
    webViewViewModel.webChromeClient.value = KurogoContentWebChromeClient(
            webViewViewModel.scope,
            screenModule.resourceProvider,
            screenModule.activityLifecycleMonitor,
            screenModule.activityResult,
            ViewContainerUpdater(screenModule, getFullScreenViewContainer)
    )
    webViewViewModel.errorState.value = InterceptScripts(interceptScripts)
    // Link filtering starts in the web view model's own scope and receives the active-pipeline
    // check and the toolbar callback.
    LinkFilterCollector(webViewViewModel, isActivePipeline, pipelineController, updateToolbar, internalBrowserControl).start(webViewViewModel.scope)
    val webViewModel = WebContentViewModel(webViewViewModel, internalBrowserControl, currentPage)
    // Carry the request count over from the previously rendered view model
    sessionData.renderer?.webViewViewModel?.let { previous ->
        webViewModel.webViewViewModel.requestCount = previous.requestCount
    }
    sessionData.renderer = webViewModel
    webViewModel.scope = sessionData.scope
    // Assigned last, so observers of contentLiveData only receive a model whose clients and scope
    // are already set.
    result.value = webViewModel
}
