/*
 * Exposes the given InterceptScripts to the bound WebView's JavaScript under the name
 * "interception"; a null argument throws.
 */
package app.browser

import app.intercept.InterceptScripts
import welbemex.kurogo.databinding.WebViewBinding

class JavascriptInterfaceInstaller(private val holder: WebViewBinding) {

    suspend operator fun invoke(interceptor: InterceptScripts?) {
        holder.webView.addJavascriptInterface(interceptor!!, "interception")
    }
}
