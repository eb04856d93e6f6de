/*
 * Shares text for the page. It joins the call's message and url, puts the text in a plain-text
 * send intent wrapped in a chooser, and answers the page once the chooser returns.
 */
package app.webbridge

import android.content.Intent
import app.url.KgoUrl
import org.json.JSONObject
import welbemex.kurogo.activity.HostActivity

/**
 * `garlelix://dialog/share`: offers the page's `message` and `url` as text to the apps that take
 * it (chooser titled `title`); the page gets `{"button":0}` once the chooser closes.
 */
class ShareBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        val webBridge = webBridgeRef?.get() ?: return
        // Absent parts are dropped before joining: message "Hi" and url "u" give "Hi u", either
        // one alone gives just that part, and neither gives an empty text.
        val text = listOfNotNull(mKgoUrl.getFirstParam("message"), mKgoUrl.getFirstParam("url")).joinToString(" ")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, mKgoUrl.getFirstParam("title"))
            .putExtra(Intent.EXTRA_TEXT, text)
        webBridge.launchActivityForResult(Intent.createChooser(send, mKgoUrl.getFirstParam("title")), { _, _ ->
            webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, JSONObject().put("button", 0)))
        }, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 46
    }
}
