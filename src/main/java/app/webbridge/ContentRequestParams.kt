/*
 * Turns a tap on a bridge dialog into the page's callback: whatever button index was tapped, the
 * page gets the button string this listener was built with, and then the dialog closes.
 */
package app.webbridge

import android.content.DialogInterface
import org.json.JSONObject

/** A dialog bridge button: replies `{"button": button}` to the page's callback of [handler]. */
class ContentRequestParams(
    private val handler: PipelineBinding,
    private val button: String,
    private val webBridge: ActivityBridge,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        webBridge.onJavaScriptCallbackPayload(
            JavaScriptCallbackPayload(handler.statusCallbackId, JSONObject().put("button", button)),
        )
        dialog?.dismiss()
    }
}
