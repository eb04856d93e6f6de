/*
 * Logs an unsupported call's host and path as a warning, then answers the page's callback with the
 * bridge error, unless the page bridge is already gone.
 */
package app.webbridge

import app.errors.BridgeErrors
import app.url.KgoUrl
import timber.log.Timber
import welbemex.kurogo.activity.HostActivity

/** A `garlelix://` call of a module or path the app does not have: answered with an error. */
class UnknownBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        val webBridge = webBridgeRef?.get() ?: return
        Timber.w("unsupported bridge call: ${mKgoUrl.host}$path")
        webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, error = BridgeErrors.get(0)))
    }
}
