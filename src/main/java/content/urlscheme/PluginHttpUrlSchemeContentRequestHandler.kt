/*
 * Routes http and https urls that name a native plugin to a lazily built
 * PluginKgoUrlContentRequestHandler. filter rebuilds the request's url as a KgoUrlImpl from its
 * absolute url plus the app url, base url and application id held by KgoUrlCreator. It then asks
 * the plugin handler whether it accepts the copy: if it does, that handler's result is returned,
 * otherwise NotHandled. KgoUrlCreator must be initialized before filter runs, or filter throws.
 */
package content.urlscheme

import app.contentrequest.ContentRequestResult
import app.request.PluginKgoUrlContentRequestHandler
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * Handles plugin requests over http or https
 */
class PluginHttpUrlSchemeContentRequestHandler(
        private val coroutineScope: CoroutineScope,
        private val getActivity: ActivityLifecycleGetter,
        private val requestNativeContentFromPlugin: suspend (WebContentRequest) -> Unit,
) : WebContentFilter {

    /**
     * Built on first use and then reused, sharing this handler's scope, activity getter and plugin
     * callback.
     */
    private val pluginHandler: PluginKgoUrlContentRequestHandler by lazy {
        PluginKgoUrlContentRequestHandler(
                coroutineScope,
                getActivity::invoke,
                requestNativeContentFromPlugin,
        )
    }

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)

        val source = contentRequest.kgoUrl.absoluteUrl
        val getAppUrl = KgoUrlCreator.getAppUrl
        val getBaseUrl = KgoUrlCreator.getBaseUrl
        if (getAppUrl == null || getBaseUrl == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val kgoUrl = if (source == null) {
            null
        } else {
            // Rebuilds the url from its absolute form using the current app url, base url and
            // application id; a missing application id throws here.
            KgoUrlImpl(
                    source,
                    getAppUrl,
                    getBaseUrl,
                    KgoUrlCreator.getApplicationId
                            ?: throw UninitializedPropertyAccessException("lateinit property getApplicationId has not been initialized"),
            )
        }

        // Throws NullPointerException when the url was null.
        val request = contentRequest.copy(kgoUrl = kgoUrl!!)
        return if (pluginHandler.accepts(request)) {
            pluginHandler.filter(request)
        } else {
            // NotHandled carries the original request, not the rebuilt copy.
            ContentRequestResult.NotHandled(contentRequest)
        }
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        // Takes only http(s) urls naming a native plugin; the others are accepted by the web content
        // handler instead.
        return (matchesScheme(contentRequest, "http", "https") && contentRequest.kgoUrl.hasNativePlugin()).also { parsed ->
            Timber.d("canHandleContentRequest: $parsed")
        }
    }

    companion object {
        private val TAG = LogTags.tag(23, "PluginHttpUrlSchemeContentRequestHandler")
    }
}
