/*
 * Turns a calendar bridge call into an ACTION_INSERT intent on the calendar provider's events URI
 * and starts it through the page's bridge. When that activity returns, the callback wraps its
 * result code in a JSON object addressed to the call's statusCallbackId.
 */
package app.webbridge

import android.content.Intent
import android.provider.CalendarContract
import app.url.KgoUrl
import org.json.JSONObject
import welbemex.kurogo.activity.HostActivity

/**
 * `garlelix://calendar/add`: opens the calendar's new-event form filled from the call's `title`,
 * `description`, `location`, `start` and `end` (epoch milliseconds); the page gets
 * `{"resultCode":…}` when it closes.
 */
class CalendarBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        // If the bridge reference is empty, the method returns before building the intent, so
        // nothing is launched and the page gets no reply.
        val webBridge = webBridgeRef?.get() ?: return
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, mKgoUrl.getFirstParam("title"))
            .putExtra(CalendarContract.Events.DESCRIPTION, mKgoUrl.getFirstParam("description"))
            .putExtra(CalendarContract.Events.EVENT_LOCATION, mKgoUrl.getFirstParam("location"))
        // A start or end that is missing, or is not a whole number, is left out of the intent
        // rather than sent as 0; for example, start=abc adds nothing. A missing title, description
        // or location is still put in, with a null value.
        mKgoUrl.getFirstParam("start")?.toLongOrNull()?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
        mKgoUrl.getFirstParam("end")?.toLongOrNull()?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        // The reply is built only inside the callback, so the page hears back after the calendar
        // form closes, not when it opens.
        webBridge.launchActivityForResult(intent, { _, resultCode ->
            webBridge.onJavaScriptCallbackPayload(JavaScriptCallbackPayload(statusCallbackId, JSONObject().put("resultCode", resultCode)))
        }, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 49
    }
}
