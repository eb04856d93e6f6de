/*
 * Holds the state behind one web content page and turns page actions into new content requests.
 * loadUrl picks a URL, builds a WebContentRequest with a JavaScript bridge, and hands it to the
 * request forwarder. Page state arrives through pageState and is exposed as LiveData for the
 * loading content, the navigation controls and the toolbar title, which cachedPageUpdates can also
 * set. Two coroutines started in the supplied scope at construction collect state and content.
 * Equality and hashing use only contentData.
 */
package app.browser

import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.nordara.JavaScriptPayload
import app.nordara.MappedFlow
import app.nordara.toLiveData
import app.contentrequest.ContentRequestResult
import app.http.HttpRequestParams
import app.http.PageRefreshOptions
import app.http.UpdatedContentMessageRequest
import app.resources.ResourceProvider
import app.intercept.InterceptScripts
import app.snackbar.ContentState
import app.snackbar.SnackbarController
import app.theme.SiteTheme
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import app.webbridge.ActivityBridge
import app.webbridge.JavaScriptCallbackPayload
import app.webview.WebContentData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import welbemex.kurogo.content.ContentStackManipulation
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.web.ContentWebViewClient
import welbemex.kurogo.extensions.nullIfBlank

class WebViewViewModel(
    coroutineScope: CoroutineScope,
    webContentData: WebContentData,
    siteTheme: Flow<SiteTheme>,
    cachedPageUpdates: Flow<PageRefreshOptions>,
    updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    resourceProvider: ResourceProvider,
    transientMessageHelper: SnackbarController,
    makeNewRequest: ContentRequestForwarder,
    makeDownloadRequest: suspend (String) -> Unit,
    createJavaScriptWebBridge: ItemTransformLambda,
) : ViewModel() {
    val scope: CoroutineScope = coroutineScope
    val contentData: WebContentData = webContentData
    val contentMessages: Flow<UpdatedContentMessageRequest> = updatedContentMessageRequests
    val resources: ResourceProvider = resourceProvider
    val transientMessages: SnackbarController = transientMessageHelper
    private val newRequestSender: (WebContentRequest) -> ContentRequestResult = makeNewRequest
    val downloadRequestSender: suspend (String) -> Unit = makeDownloadRequest

    /**
     * isLoading is set and any dialog dismissed before the URL is resolved, so both happen even
     * when no request is sent.
     */
    fun loadUrl(url: String?, contentStackManipulation: ContentStackManipulation) {
        isLoading.value = true
        dialog?.dismiss()

        // The fallback order is the argument, then the loaded page's URL after nullIfBlank, then
        // contentData.requestUrl; reload() passes null and so re-requests the current page.
        val url =
            url
                ?: loadingContent.value?.url.nullIfBlank()
                ?: contentData.requestUrl

        // The creator must be initialised even when there is no URL to build.
        val getSiteUrl = KgoUrlCreator.getAppUrl
        val getBaseUrl = KgoUrlCreator.getBaseUrl
        if (getSiteUrl == null || getBaseUrl == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val kgoUrl =
            url?.let {
                KgoUrlImpl(it, getSiteUrl, getBaseUrl, KgoUrlCreator.getApplicationId)
            }

        // kgoUrl is non-null exactly when url is, so when neither page nor request has a URL,
        // nothing is sent.
        val contentRequest =
            if (url != null && kgoUrl != null) {
                WebContentRequest(
                    kgoUrl,
                    HttpRequestParams(url),
                    contentStackManipulation,
                    bridgeFactory(this)
                )
            } else {
                null
            }

        when (contentRequest) {
            null -> return
            else -> newRequestSender(contentRequest)
        }
    }

    private val bridgeFactory: (WebViewViewModel) -> ActivityBridge =
        createJavaScriptWebBridge

    val pageState = MutableLiveData<ContentWebViewClient>()
    val webChromeClient = MutableLiveData<WebChromeClient>()
    val theme = siteTheme.asLiveData()

    val errorState = MutableLiveData<InterceptScripts>()
    val pageEvents = MutableLiveData<JavaScriptCallbackPayload>()
    /**
     * Follows the newest ContentWebViewClient posted to pageState and stops observing the previous
     * one's page state.
     */
    val loadingContent = pageState.switchMap { it.pageState.asLiveData() }
    /**
     * The navigation controls of the page shown; no-op controls while there is none.
     */
    val showContent = loadingContent.map(ItemSelectorExtractor)
    val isLoading = MutableLiveData<Boolean>()
    /**
     * loading is the same object as isLoading, not a copy.
     */
    val loading = isLoading
    val cachedPages: LiveData<JavaScriptPayload<PageRefreshOptions>>
    val pageUrl: MediatorLiveData<String>

    /**
     * This block must stay below loadingContent's declaration, because addSource would otherwise
     * receive an uninitialised source.
     */
    init {
        // One filtered flow feeds both cachedPages and the URL source for pageUrl.
        val pageUpdates = FilteredFlow(cachedPageUpdates, this)
        cachedPages = pageUpdates.toLiveData()
        val cachedPageUrls = UrlStringFlow(pageUpdates).asLiveData()
        // Whichever source emitted last decides the title the toolbar shows.
        pageUrl =
            MediatorLiveData<String>()
                .apply {
                    // A page with no title leaves the previous value in place instead of clearing
                    // it.
                    addSource(loadingContent) { page -> page?.title?.let { value = it } }
                    addSource(cachedPageUrls) { value = it }
                }
    }

    // Emits an event telling the WebView to refresh.
    val refreshSignal = MutableSharedFlow<Unit>()
    /**
     * refreshSignal has no replay or buffer, so an emit with no active collector is dropped rather
     * than queued.
     */
    val refreshFlow = refreshSignal.toLiveData()

    var requestCount: Int = 0

    // Control whether or not the WebView is visible.
    val visible = MutableLiveData(true)

    /**
     * Both handlers receive this before dialog and messageFlow are initialised, so their
     * constructors must not read those.
     */
    val navigationHandler: UrlLinkHandler = UrlLinkHandler(this)

    val jsBridge = JavaScriptBridge(this)

    /**
     * Each loadUrl call dismisses this when it is set.
     */
    var dialog: ContentState? = null

    val messageFlow = MutableSharedFlow<String>()
    val messages = MappedFlow(messageFlow)

    /**
     * The collectors launch after every property is initialised, and they run until the supplied
     * scope, not viewModelScope, is cancelled.
     */
    init {
        scope.launch { ViewModelStateCollector(this@WebViewViewModel).collect() }
        scope.launch { ContentCollectCoroutine(this@WebViewViewModel)() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewViewModel) return false

        // Two view models for the same content are equal whatever their LiveData state.
        if (contentData != other.contentData) return false

        return true
    }

    override fun hashCode(): Int {
        return contentData.hashCode()
    }

    companion object {
        /**
         * As an extension declared in the companion, reload needs the companion in scope or
         * imported; it stacks the reloaded page with AddToStack.
         */
        fun WebViewViewModel.reload() {
            loadUrl(null, ContentStackManipulation.AddToStack)
        }
    }
}
