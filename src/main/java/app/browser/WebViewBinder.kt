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
import welbemex.kurogo.content.viewbinding.collectOn
import welbemex.kurogo.databinding.WebViewBinding
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

/**
 * Binds [WebViewViewModel] to [WebViewBinding]
 */
class WebViewBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, androidx.lifecycle.ViewModel> {

    override fun getKoin(): Koin =
        GlobalContext.get()

    @Suppress("LongMethod")
    override fun bind(coroutineScope: CoroutineScope, binding: androidx.viewbinding.ViewBinding, viewModel: ViewModel) {
        // Throws ClassCastException for any other view model type.
        viewModel as WebViewViewModel
        val webViewBinding = binding as WebViewBinding

        webViewBinding.apply {
            rootView.apply {
                // Pull-to-refresh stays off when no page options are set.
                isEnabled = viewModel.contentData.pageOptions?.pullToRefresh ?: false
                setOnRefreshListener(androidx.fragment.app.d1_2(viewModel))
            }

            // Every collector is tied to coroutineScope, so all of them stop when the binding's
            // scope is cancelled.
            viewModel.loading.collectOn(coroutineScope, RefreshingUpdater(binding = this@apply))

            // Load data into the WebView
            webView.apply {
                viewModel.contentData?.apply {
                    // requestUrl serves as both base and history URL, so relative links resolve
                    // against it. Null data loads an empty page.
                    loadDataWithBaseURL(requestUrl, data ?: "", mimeType, encoding, requestUrl)
                }
            }

            viewModel.pageState.collectOn(coroutineScope, WebViewClientSetter(webViewBinding = this@apply))

            viewModel.webChromeClient.collectOn(coroutineScope, WebChromeClientSetter(webViewBinding = this@apply))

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
                mixedContentMode = MIXED_CONTENT_COMPATIBILITY_MODE
                userAgentString = AppConfig.userAgent
                builtInZoomControls = true
                displayZoomControls = false
            }

            // Downloads
            webView.setDownloadListener(DownloadStartListener(navigationHandler = viewModel.navigationHandler))

            viewModel.pageEvents.collectOn(coroutineScope, EvaluateCallbackSetter(webViewBinding = this@apply))

            viewModel.errorState.collectOn(coroutineScope, JavascriptInterfaceInstaller(webViewBinding = this@apply))

            viewModel.cachedPages.collectOn(coroutineScope, WebViewDataLoader(webViewBinding = this@apply))

            viewModel.theme.collectOn(coroutineScope, BackgroundColorUpdater(webViewBinding = this@apply))

            viewModel.refreshFlow.collectOn(coroutineScope, WebViewScrollReset(webViewBinding = this@apply))
            webView.apply { scrollY = viewModel.requestCount }

            // Scroll changes become a flow that is collected only while coroutineScope is active.
            webView.scrollChanges()
                .collectIn(coroutineScope, LoadStateUpdater(viewModel)::update)

            viewModel.messages.collectIn(coroutineScope, JavaScriptEvaluator(webViewBinding = this@apply))
        }
    }
}
