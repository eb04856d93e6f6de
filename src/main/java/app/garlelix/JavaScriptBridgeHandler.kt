/*
 * Routes JavaScript bridge calls from a page to a handler chosen by the URL host and, for some
 * hosts, by its path. filter launches a coroutine that waits for the host activity and builds the
 * matching handler. That coroutine then gives the geolocation handler the shared location source
 * and runs handle on the main dispatcher. filter returns Rejected at once, without waiting for
 * that work.
 */
package app.garlelix

import app.contentrequest.ContentRequestResult
import app.webbridge.CalendarBridgeHandler
import app.webbridge.DialogWebBridgeHandler
import app.webbridge.Modo4WebBridgeGeolocationHandler
import app.webbridge.PeopleBridgeHandler
import app.webbridge.PluginBridgeHandler
import app.webbridge.PluginExistsBridgeHandler
import app.webbridge.ShareBridgeHandler
import app.webbridge.UnknownBridgeHandler
import welbemex.kurogo.activity.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.location.LocationSource
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * Handler work is launched in the given scope, so cancelling the scope cancels any dispatch still
 * pending.
 */
class JavaScriptBridgeHandler(
    private val coroutineScope: CoroutineScope,
    private val locationProvider: LocationSource,
    private val getActivity: suspend () -> HostActivity,
) : WebContentFilter {
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        coroutineScope.launch {
            val kgoUrl = contentRequest.kgoUrl
            // getActivity suspends, so it can only be called inside the launched coroutine.
            val activity = getActivity()
            // accepts only passes requests whose bridge is non-null, and this !! relies on that.
            val webBridge = contentRequest.javaScriptWebBridge!!
            // The module name picks the handler; some modules also need a matching path
            val webApiHandler = when (kgoUrl.host) {
                "dialog" -> when (kgoUrl.path) {
                    "/share" -> ShareBridgeHandler(kgoUrl, activity, webBridge)
                    "/alert", "/action" -> DialogWebBridgeHandler(kgoUrl, activity, webBridge)
                    else -> UnknownBridgeHandler(kgoUrl, activity, webBridge)
                }
                "plugin_exists" -> PluginExistsBridgeHandler(kgoUrl, activity, webBridge)
                "people" -> if (kgoUrl.path == "/add") {
                    // For example, host people with path /add builds this handler, while people
                    // with any other path falls to UnknownBridgeHandler.
                    PeopleBridgeHandler(kgoUrl, activity, webBridge)
                } else {
                    UnknownBridgeHandler(kgoUrl, activity, webBridge)
                }
                "plugin" -> PluginBridgeHandler(kgoUrl, activity, webBridge)
                "calendar" -> if (kgoUrl.path == "/add") {
                    CalendarBridgeHandler(kgoUrl, activity, webBridge)
                } else {
                    UnknownBridgeHandler(kgoUrl, activity, webBridge)
                }
                "geolocation" -> Modo4WebBridgeGeolocationHandler(kgoUrl, activity, webBridge)
                else -> UnknownBridgeHandler(kgoUrl, activity, webBridge)
            }
            (webApiHandler as? Modo4WebBridgeGeolocationHandler)?.apply {
                // Only the geolocation handler receives the location source. The safe cast does
                // nothing for every other handler.
                locationProvider = this@JavaScriptBridgeHandler.locationProvider
            }
            // Handler construction runs on the scope's dispatcher. handle itself always runs on
            // the main thread.
            withContext(Dispatchers.Main) { webApiHandler.handle() }
        }

        // This is returned before the coroutine runs, so handler results never change it.
        return ContentRequestResult.Rejected
    }

    /**
     * A bridge to the javascript interface is only valid if the js interface exists on the page
     */
    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val response =
            isGarleLixRequest(contentRequest) && contentRequest.javaScriptWebBridge != null
        Timber.d("canHandleContentRequest: ${response.toString()}")
        return response
    }

    companion object {
        init {
            LogTags.tag(23, "JavaScriptGarleLixContentRequestHandler")
        }
    }
}
