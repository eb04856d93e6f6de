/*
 * Returns a native call's result to the page by turning the payload's params and error into JSON
 * text and running kurogo.nativeAPICallback in the bound WebView. A null payload does nothing.
 */
package app.browser

import timber.log.Timber
import app.webbridge.JavaScriptCallbackPayload
import welbemex.kurogo.databinding.WebViewBinding
import org.json.JSONObject

class EvaluateCallbackSetter(val response: JavaScriptCallbackPayload?, val binding: WebViewBinding) {
    fun set() {
        response?.let {
            val json = it.params?.toString() ?: "null"
            var error: String = "null"
            it.error?.let {
                val json = JSONObject()
                try {
                    json.put("code", it.code)
                    if (it.title != null) {
                        json.put("title", it.title)
                    }
                    json.put("message", it.message ?: "")
                    error = json.toString()
                }catch(e: Exception) {
                    Timber.i("Unable to build error json object: $e")
                }
            }
            // Params and error are spliced in as raw JavaScript; missing params, a missing error,
            // or an error whose JSON failed to build all go in as the literal null.
            binding.webView.evaluateJavascript("kurogo.nativeAPICallback(${it.statusCallbackId}, $error, $json)", null)
        }
    }
}
