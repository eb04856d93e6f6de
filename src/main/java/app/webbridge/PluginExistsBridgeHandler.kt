/*
 * Answers whether a native plugin of the given name is registered, by checking the registry's name
 * map. A call without a name parameter is answered with false.
 */
package app.webbridge

import app.url.KgoUrl
import host.PluginRegistry
import org.json.JSONObject
import welbemex.kurogo.activity.HostActivity

/** `garlelix://plugin_exists?name=…`: answers `{"exists":true|false}` for the named native plugin. */
class PluginExistsBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        val webBridge = webBridgeRef?.get() ?: return
        val exists = mKgoUrl.getFirstParam("name")?.let { PluginRegistry.pluginsByName.containsKey(it) } ?: false
        webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, JSONObject().put("exists", exists)))
    }
}
