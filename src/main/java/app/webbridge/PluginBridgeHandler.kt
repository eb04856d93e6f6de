package app.webbridge

import android.app.Activity
import android.content.Intent
import app.errors.BridgeErrors
import app.url.KgoUrl
import host.PluginRegistry
import org.json.JSONObject
import welbemex.kurogo.activity.HostActivity

/**
 * `garlelix://plugin/<name>?…`: starts the named native plugin's activity with the call's
 * parameters as extras; the page gets the extras of its result (an error if it is not installed or
 * was cancelled).
 */
class PluginBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        val webBridge = webBridgeRef?.get() ?: return
        val activity = activityRef?.get() ?: return
        val plugin = path?.trim('/')?.let { PluginRegistry.pluginsByName[it] }
        if (plugin == null) {
            webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, error = BridgeErrors.get(0)))
            return
        }
        val intent = Intent(activity, plugin.pluginClass)
        mKgoUrl.allParams.forEach { (key, values) -> intent.putExtra(key, values.firstOrNull()) }
        webBridge.launchActivityForResult(intent, { data, resultCode ->
            if (resultCode == Activity.RESULT_OK) {
                val result = JSONObject()
                data?.extras?.let { extras -> extras.keySet().forEach { result.put(it, extras.get(it)) } }
                webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, result))
            } else {
                webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, error = BridgeErrors.get(0)))
            }
        }, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 47
    }
}
