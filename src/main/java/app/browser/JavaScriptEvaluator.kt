/*
 * Runs a payload's value as script in the bound WebView and discards the result; a null payload or
 * null value runs nothing.
 */
package app.browser

import welbemex.kurogo.databinding.WebViewBinding
import app.nordara.JavaScriptPayload

class JavaScriptEvaluator(private val binding: WebViewBinding) {
    private val webView = binding.webView
    suspend fun evaluate(payload: JavaScriptPayload<*>?) {
        // A value that is not a String makes this cast throw ClassCastException instead of being
        // skipped.
        val js = payload?.value() as String?
        if (js != null) {
            webView.evaluateJavascript(js, null)
        }
    }
}
