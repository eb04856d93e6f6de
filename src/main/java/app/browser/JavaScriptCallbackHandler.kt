/*
 * Forwards each payload from the JavaScript bridge into the owner's pageEvents with postValue, so
 * observers get it on the main thread.
 */
package app.browser

import app.webbridge.JavaScriptCallbackPayload

class JavaScriptCallbackHandler(private val owner: WebViewViewModel) : (JavaScriptCallbackPayload) -> Unit {
    override fun invoke(javaScriptCallbackPayload: JavaScriptCallbackPayload) {
        owner.pageEvents.postValue(javaScriptCallbackPayload)
    }
}
