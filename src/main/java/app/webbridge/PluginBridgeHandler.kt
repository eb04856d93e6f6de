/*
 * Runs a named native plugin for the page. It looks the plugin up by the call's path and starts
 * the plugin's activity with the URL parameters as extras. It then turns the activity's result
 * into the page's callback payload, or into an error.
 */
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
 * parameters as extras and `webbridge.plugin.did_invoke`, so the plugin knows the bridge invoked it;
 * the page gets the JSON the plugin answers under `webbridge.plugin.result_data`, else the extras of
 * its result (an error if it is not installed or was cancelled).
 */
class PluginBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        val webBridge = webBridgeRef?.get() ?: return
        val activity = activityRef?.get() ?: return
        // The path's slashes are trimmed, so "/x/" and "x" name the same plugin; no path or an
        // unknown name leads to the error below.
        val plugin = path?.trim('/')?.let { PluginRegistry.pluginsByName[it] }
        if (plugin == null) {
            webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, error = BridgeErrors.get(0)))
            return
        }
        val intent = Intent(activity, plugin.pluginClass)
        // Only the first value of each parameter is passed on, so a parameter repeated as a=1&a=2
        // arrives as "1".
        mKgoUrl.allParams.forEach { (key, values) -> intent.putExtra(key, values.firstOrNull()) }
        intent.putExtra("webbridge.plugin.did_invoke", true)
        webBridge.launchActivityForResult(intent, { data, resultCode ->
            if (resultCode == Activity.RESULT_OK) {
                // The elvis operator binds before apply, so the result's extras are copied only
                // when the plugin gave no result_data string.
                val result = data?.getStringExtra("webbridge.plugin.result_data")?.let { JSONObject(it) } ?: JSONObject()
                    .apply { data?.extras?.let { extras -> extras.keySet().forEach { put(it, extras.get(it)) } } }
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
