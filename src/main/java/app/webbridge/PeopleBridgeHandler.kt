/*
 * Handles the page's request to add a contact. It builds a contacts insert intent from the call's
 * URL parameters, starts it through the page bridge, and reports the returned result code to the
 * page's callback.
 */
package app.webbridge

import android.content.Intent
import android.provider.ContactsContract
import app.url.KgoUrl
import org.json.JSONObject
import welbemex.kurogo.activity.HostActivity

/**
 * `garlelix://people/add`: opens the contacts app's new-contact form filled from the call's
 * `name`, `email`, `phone` and `company`; the page gets `{"resultCode":…}` when it closes.
 */
class PeopleBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        // If the page bridge is gone, the call ends here and the page gets no answer.
        val webBridge = webBridgeRef?.get() ?: return
        // A parameter missing from the URL goes into the intent as a null extra.
        val intent = Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE)
            .putExtra(ContactsContract.Intents.Insert.NAME, mKgoUrl.getFirstParam("name"))
            .putExtra(ContactsContract.Intents.Insert.EMAIL, mKgoUrl.getFirstParam("email"))
            .putExtra(ContactsContract.Intents.Insert.PHONE, mKgoUrl.getFirstParam("phone"))
            .putExtra(ContactsContract.Intents.Insert.COMPANY, mKgoUrl.getFirstParam("company"))
        webBridge.launchActivityForResult(intent, { _, resultCode ->
            webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, JSONObject().put("resultCode", resultCode)))
        }, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 48
    }
}
