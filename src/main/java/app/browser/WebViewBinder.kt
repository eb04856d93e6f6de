/*
 * Wires a web view view model to its layout: swipe-to-refresh, initial content, WebView settings,
 * downloads, and flow collectors that push client, callback, theme, cached page, scroll and script
 * updates into the view. Every collector runs in the supplied coroutine scope, so cancelling that
 * scope stops all updates for this binding. The casts at the top of bind require a
 * WebViewViewModel and a WebViewBinding; any other type throws a ClassCastException.
 */
package app.browser

import android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
import androidx.lifecycle.ViewModel
import app.binding2.DownloadStartListener
import welbemex.kurogo.application.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import welbemex.kurogo.content.viewbinding.scrollChanges
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.collectFlowIn
import app.browser.WebViewViewModel.Companion.reload
import welbemex.kurogo.databinding.WebViewBinding
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/**
 * Binds [WebViewViewModel] to [WebViewBinding]
 */
class WebViewBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, androidx.lifecycle.ViewModel> {

    /**
     * Taken from the global Koin context, which throws if Koin has not been started.
     */
    override fun getKoin(): Koin =
        GlobalContext.get()

    @Suppress("LongMethod")
    override fun bind(coroutineScope: CoroutineScope, binding: androidx.viewbinding.ViewBinding, viewModel: ViewModel) {
        // This cast also smart-casts viewModel, so the rest of bind can use it as a
        // WebViewViewModel.
        viewModel as WebViewViewModel
        val webViewBinding = binding as WebViewBinding

        webViewBinding.apply {
            rootView.apply {
                // Pull-to-refresh is enabled only when the page options ask for it; missing
                // options leave it off.
                isEnabled = viewModel.contentData.pageOptions?.pullToRefresh ?: false
                setOnRefreshListener { viewModel.reload() }
            }

            viewModel.loading.collectFlowIn(coroutineScope, RefreshingUpdater(binding = this@apply)::update)

            // Load data into the WebView
            webView.apply {
                viewModel.contentData?.apply {
                    // A null body loads as an empty page, and requestUrl serves as both the base
                    // URL and the history URL, so relative links resolve against the requested
                    // page.
                    loadDataWithBaseURL(requestUrl, data ?: "", mimeType, encoding, requestUrl)
                }
            }

            viewModel.pageState.collectFlowIn(coroutineScope, WebViewClientSetter(binding = this@apply))

            viewModel.webChromeClient.collectFlowIn(coroutineScope) { WebChromeClientSetter(it, binding = this@apply).set() }

            // Configure the WebView settings
            webView.settings.apply {
                blockNetworkImage = false
                blockNetworkLoads = false
                setGeolocationEnabled(true)
                javaScriptCanOpenWindowsAutomatically = false
                loadsImagesAutomatically = true
                mediaPlaybackRequiresUserGesture = true
                setNeedInitialFocus(true)
                setSupportMultipleWindows(false)
                setSupportZoom(true)
                loadWithOverviewMode = true
                useWideViewPort = true
                allowContentAccess = false
                allowFileAccess = false
                setDatabaseEnabled(true)
                setDomStorageEnabled(true)
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                // Compatibility mode lets a secure page load some insecure subresources, such as
                // images, instead of blocking all mixed content.
                mixedContentMode = MIXED_CONTENT_COMPATIBILITY_MODE
                userAgentString = AppConfig.userAgent
                builtInZoomControls = true
                displayZoomControls = false
            }

            // Downloads
            webView.setDownloadListener(DownloadStartListener(requestDownload = viewModel.navigationHandler))

            // Each page event builds a new EvaluateCallbackSetter, so the most recent event's
            // callback is the one installed on the view.
            viewModel.pageEvents.collectFlowIn(coroutineScope) { EvaluateCallbackSetter(it, binding = this@apply).set() }

            viewModel.errorState.collectFlowIn(coroutineScope, JavascriptInterfaceInstaller(holder = this@apply)::invoke)

            // Cached page updates reload the WebView through WebViewDataLoader after the initial
            // content set above.
            viewModel.cachedPages.collectFlowIn(coroutineScope, WebViewDataLoader(binding = this@apply))

            viewModel.theme.collectFlowIn(coroutineScope, BackgroundColorUpdater(binding = this@apply))

            viewModel.refreshFlow.collectFlowIn(coroutineScope, WebViewScrollReset(binding = this@apply)::reset)
            webView.apply { scrollY = viewModel.requestCount }

            // Scroll position changes from the WebView flow back into the view model through
            // LoadStateUpdater.
            webView.scrollChanges()
                .collectIn(coroutineScope, LoadStateUpdater(viewModel)::update)

            // Messages from the view model are turned into JavaScript evaluations on this
            // binding's WebView.
            viewModel.messages.collectIn(coroutineScope, JavaScriptEvaluator(binding = this@apply)::evaluate)
        }
    }
}
