/*
 * Applies a WebView action to a new WebView built on the given activity.
 */
package welbemex.kurogo.activity

import android.app.Activity
import android.webkit.WebView

class WebViewActionCoroutine(
    private val action: (WebView) -> Unit,
    private val scopeHolder: MonitorScope,
    private val activity: Activity
) {
    suspend fun run() {
        action(WebView(activity))
    }
}
