/*
 * Turns navigation requests from the browser control view model into actions on the currently
 * loaded content. observe collects the request flow for as long as its coroutine runs, because a
 * shared flow never completes. Each request either drives back, forward or reload controls, or
 * opens the loaded URL through the screen dependencies.
 */
package welbemex.kurogo.content.viewmodel

import app.browser.WebViewViewModel
import app.browser.ScreenDependencies
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel.ChangeContentRequestType
import app.browser.ItemSelectorExtractor

class ObserveChangeRequestsLambda(
    val model: InternalBrowserControlViewModel,
    val request: WebViewViewModel,
    val openExternalCallback: ScreenDependencies,
) {
    suspend fun observe() {
        model.changeRequestFlow.collect(ChangeRequestCollector(request, openExternalCallback))
    }

    class ChangeRequestCollector(
        private val request: WebViewViewModel,
        private val openExternalCallback: ScreenDependencies,
    ) : FlowCollector<ChangeContentRequestType> {
        override suspend fun emit(value: ChangeContentRequestType) {
            // Controls are built again for each request from the current value, so a request acts
            // on whatever content is loaded at that moment.
            val controls = ItemSelectorExtractor(request.loadingContent.value)
            when (value) {
                ChangeContentRequestType.GO_BACK -> controls.goBack()
                ChangeContentRequestType.GO_FORWARD -> controls.goForward()
                ChangeContentRequestType.REFRESH -> controls.reload()
                ChangeContentRequestType.OPEN_IN_EXTERNAL_BROWSER -> {
                    // With no loaded content or no URL, the request is dropped.
                    request.loadingContent.value?.url?.let { url ->
                        openExternalCallback.openInExternalBrowser(url)
                    }
                }
            }
        }
    }
}
