/*
 * Bridges a WebView into the app's content-request flow and publishes page state. onPageStarted
 * records the URL and clears pageState. onPageCommitVisible publishes state only for recorded
 * URLs. onPageFinished forgets the URL, injects the intercept header script, reads the page
 * location and clears the form data captured by the navigation helper. shouldInterceptRequest uses
 * that captured data once, to rebuild a matching POST as a new content request.
 * shouldOverrideUrlLoading sends other navigations to makeNewRequest and lets the WebView load
 * only those the app ignores.
 */
package welbemex.kurogo.content.web

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.webbridge.ActivityBridge
import app.contentrequest.ContentRequestResult
import app.http.HttpRequestParams
import app.content.NavigationRequestHandler
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import kotlinx.coroutines.flow.MutableStateFlow
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.extensions.toLoggableString
import timber.log.Timber
import app.intercept.InterceptScripts
import app.webview.PageData
import app.webview.UrlValueCallback
import app.webview.WebViewNavigation
import java.io.ByteArrayInputStream
import java.util.Locale

class ContentWebViewClient(
    private val javaScriptPostInterceptHelper: NavigationRequestHandler,
    private val createJavaScriptWebBridge: () -> ActivityBridge,
    private val makeNewRequest: (WebContentRequest) -> ContentRequestResult,
    private val updateNavigationParent: (String) -> Unit,
) : WebViewClient() {
    /**
     * Null while a page is loading; onPageStarted resets it and publishPageState fills it.
     */
    val pageState =
        MutableStateFlow<PageData?>(null)
    val pageStateFlow: MutableStateFlow<PageData?> = pageState
    /**
     * URLs reported by onPageStarted whose onPageFinished has not run yet; this set gates
     * onPageCommitVisible.
     */
    private val committedUrls = mutableSetOf<String>()

    fun publishPageState(view: WebView, url: String) {
        val safeUrl =
            runCatching {
                Uri.parse(url).takeIf { it.isAbsolute && it.isHierarchical }
            }
                .getOrNull()
                ?.toString()

        val rawTitle = view.title
        val cleanedTitle =
            when {
                rawTitle.isNullOrEmpty() -> ""
                rawTitle.lowercase(Locale.ENGLISH).contains("error") -> ""
                rawTitle.startsWith("http") -> ""
                rawTitle.startsWith("about:blank") -> ""
                rawTitle.startsWith("data:text") -> ""
                else -> rawTitle
            }

        val page = PageData(safeUrl, cleanedTitle, WebViewNavigation(view))
        pageState.value = page
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        // Only publish pages whose loading was reported through onPageStarted.
        if (!committedUrls.contains(url)) {
            return
        }
        publishPageState(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        // Removing the URL means a later commit callback for it publishes only after a new
        // onPageStarted.
        committedUrls.remove(url)

        // inject header
        val kgoUrl = KgoUrlCreator.create(url)
        // The header script goes into pages whose URL KgoUrlCreator cannot parse, or whose parsed
        // URL is not external.
        if (kgoUrl == null || !kgoUrl.isExternal()) {
            view.evaluateJavascript(
                InterceptScripts.getInterceptHeader(),
                null,
            )
        }
        // read the current location of the page
        view.evaluateJavascript("window.location.href", UrlValueCallback(this@ContentWebViewClient, view))
        // reset after page finished
        javaScriptPostInterceptHelper.navigationParent = null
        // Clearing both fields means a POST on a later page cannot be matched against form data
        // captured on this one.
        javaScriptPostInterceptHelper.postRequest = null
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // A null URL is not recorded, so that page's commit callback never publishes.
        url?.let { committedUrls.add(it) }
        pageState.value = null
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        Timber.e("onReceivedError(), request: ${request?.method} ${request?.url?.toLoggableString()}, error: ${error?.errorCode} / ${error?.description}")
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        Timber.e("onReceivedHttpError(), request: ${request?.method} ${request?.url?.toLoggableString()}, errorResponse: ${errorResponse?.statusCode} / ${errorResponse?.reasonPhrase}")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Timber.e("onReceivedSslError(), error: $error")
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        // verify if this is the right request type (POST) and request
        if (request.method?.uppercase(Locale.ENGLISH) == "POST") {
            // get the navigation parent if any
            val navigationParent = javaScriptPostInterceptHelper.navigationParent?.also {
                // The parent is reported for every POST, even one that the captured form turns out
                // not to match.
                updateNavigationParent(it)
            }
            // get the intercepted POST form data
            val postRequest = javaScriptPostInterceptHelper.postRequest

            // The match is an exact string comparison between the request URL and the captured
            // form URL.
            if (postRequest == null || request.url.toString() != postRequest.url) {
                // the intercepted form does not belong to this request
                return super.shouldInterceptRequest(view, request)
            }

            // the intercepted data is used only once
            javaScriptPostInterceptHelper.navigationParent = null
            javaScriptPostInterceptHelper.postRequest = null

            val contentRequest =
                runCatching {
                    // Forms with files are not rebuilt. The null result falls through to default
                    // handling, although the captured data has already been cleared.
                    if (postRequest.isContainsFile) {
                        return@runCatching null
                    }
                    WebViewPostContentRequestCreator.createFromPostData(
                        data = WebViewPostContentRequestCreator.Data(
                            url = postRequest.url,
                            contentType = postRequest.contentType,
                            headers = request.requestHeaders,
                            json = postRequest.json,
                        )
                    )
                }
                    .onFailure {
                        // A failure is only logged; the null result lets the WebView send the POST
                        // itself.
                        Timber.w(it, "Unable to create ContentRequest for POST")
                    }
                    .getOrNull()

            if (contentRequest != null) {
                // A blank parent is ignored. Otherwise it is written into the new request's URL as
                // the _kgourl_navigationparent query parameter.
                navigationParent?.takeUnless { it.isBlank() }?.let { navigationParent ->
                    (contentRequest.kgoUrl as KgoUrlImpl).replaceQueryParam("_kgourl_navigationparent", navigationParent)
                }
                // makeNewRequest gets the rebuilt POST and its result is not checked. The empty
                // page returned below keeps the WebView from sending the request itself.
                makeNewRequest(contentRequest)
                // return an empty response to the WebView
                return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(ByteArray(0)))
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Returning true cancels the WebView's own load, so the app takes over the navigation.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Loading the current URL should not trigger a new request.
        if (view.url == request.url?.toString()) {
            return false
        }
        // Null when KgoUrlCreator cannot parse the URL; the method then returns false and the
        // WebView loads the page.
        val url =
            request.url.toString().let { url ->
                KgoUrlCreator.create(
                    url = url,
                )
            }
        val contentRequest =
            url?.absoluteUrl?.let { query ->
                WebContentRequest(
                    kgoUrl = url,
                    requestParams =
                        HttpRequestParams(
                            requestUrl = query,
                            method = request.method,
                            headers = request.requestHeaders,
                        ),
                    javaScriptWebBridge = createJavaScriptWebBridge(),
                    requestInitiator = WebContentRequest.RequestInitiator.WEB_VIEW,
                )
            }
        var handled = false
        if (contentRequest != null) {
            // An Ignored result leaves handled false, so the WebView loads the URL itself; any
            // other result keeps the load in the app.
            handled = makeNewRequest(contentRequest) !is ContentRequestResult.Ignored
            Timber.d("Rendering URL in WebView: ${request.url}")
        }
        return handled
    }
}
