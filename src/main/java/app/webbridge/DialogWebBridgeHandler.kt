/*
 * Turns an /alert or /action bridge request into a native dialog and reports the user's choice
 * back to the page's JavaScript callback. handle reads the held activity and bridge and parses the
 * title, message and button titles from the request. It then picks a ChoiceDialog fragment when
 * there are at least two extra buttons and a message, or an AlertDialog otherwise. The
 * ChoiceDialog reaches the bridge through WebBridgeRegistry under a random key. Each AlertDialog
 * button gets a ContentRequestParams listener built with a label string and the bridge.
 */
package app.webbridge

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import welbemex.kurogo.activity.HostActivity
import timber.log.Timber
import app.url.KgoUrl
import app.biometric.dialog.ChoiceDialog
import welbemex.kurogo.extensions.dismissDialog
import welbemex.kurogo.extensions.showSafely
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class DialogWebBridgeHandler(
    request: KgoUrl,
    activity: HostActivity,
    webBridge: ActivityBridge,
) : PipelineBinding(request, activity, webBridge) {
    override fun handle() {
        // Either reference may already be cleared; if so, no dialog is shown and no callback is
        // sent.
        val activity = this.activityRef?.get()
        val webBridge = this.webBridgeRef?.get()
        if (activity == null || webBridge == null) {
            Timber.e("chrome client activity reference is null")
            return
        }
        when (this.path) {
            "/alert", "/action" -> {
                val request = mKgoUrl

                // A missing or empty cancelButtonTitle falls back to the platform's Cancel string
                // resource, so the cancel label is never empty.
                val cancelButtonTitle =
                    if (!TextUtils.isEmpty(
                            request.getFirstParam("cancelButtonTitle"),
                        )
                    ) {
                        request.getFirstParam("cancelButtonTitle")
                    } else {
                        activity.getString(
                            android.R.string.cancel,
                        )
                    }
                val title = request.getFirstParam("title")
                val msg = request.getFirstParam("message")
                val otherButtonTitles = request.getFirstParam("otherButtonTitles")

                // Trailing empty titles are dropped, as String.split in Java does
                val buttonTitles =
                    otherButtonTitles?.takeIf { it.isNotEmpty() }?.split(",")?.dropLastWhile { it.isEmpty() }?.toTypedArray()

                // Yields -1, never 0, when the list is absent or holds only empty titles; for
                // example "Yes,No," gives 2 and "," gives -1.
                val numberOfButtons =
                    buttonTitles?.let {
                        if (it.isNotEmpty()) it.size else -1
                    } ?: -1
                // Two or more extra buttons with a message go to ChoiceDialog; a single extra
                // button, or a list without a message, uses the AlertDialog branch.
                if (numberOfButtons > 1 && !TextUtils.isEmpty(msg)) {
                    // Cancel is appended last, so "Yes,No" with cancel "Cancel" becomes [Yes, No,
                    // Cancel]; the cancel entry's index equals buttonTitles.size.
                    val choiceTitles = arrayOfNulls<String>(buttonTitles!!.size + 1)
                    var i = 0
                    while (i < buttonTitles.size) {
                        choiceTitles[i] = buttonTitles[i]
                        i++
                    }
                    choiceTitles[i] = cancelButtonTitle
                    // The bridge itself goes into the shared registry, and only its random key is
                    // placed in the fragment arguments.
                    val webBridgeRegistryId = UUID.randomUUID().toString()
                    WebBridgeRegistry.bridges[webBridgeRegistryId] = webBridge
                    val choiceDialog = ChoiceDialog()
                    val args = Bundle()
                    if (!TextUtils.isEmpty(title)) {
                        args.putString("title", title)
                    }
                    args.putString("message", msg)
                    args.putStringArray("f", choiceTitles)
                    args.putInt("statusCallback", statusCallbackId)
                    args.putString(
                        "javaScriptWebBridgeRegistryId",
                        webBridgeRegistryId,
                    )
                    choiceDialog.setArguments(args)
                    choiceDialog.show(activity.supportFragmentManager, "f")
                } else {
                    val builder = AlertDialog.Builder(activity)
                    // With no message, the title is shown as the message body; a real title is set
                    // only when both title and message are present.
                    if (TextUtils.isEmpty(msg)) {
                        builder.setMessage(title)
                    } else if (!TextUtils.isEmpty(title)) {
                        builder.setTitle(title)
                        builder.setMessage(msg)
                    } else {
                        builder.setMessage(msg)
                    }

                    // Each button's listener is given a label saying which button fired: the
                    // cancel title, "destructive" or "0".
                    builder.setNegativeButton(
                        cancelButtonTitle,
                        ContentRequestParams(this, cancelButtonTitle!!, webBridge),
                    )

                    var hasDestructiveButton = false
                    if (!TextUtils.isEmpty(request.getFirstParam("destructiveButtonTitle"))) {
                        hasDestructiveButton = true
                        builder.setPositiveButton(
                            request.getFirstParam("destructiveButtonTitle"),
                            ContentRequestParams(
                                this,
                                "destructive",
                                webBridge,
                            ),
                        )
                    }
                    // Reached here only when there is no message, so the extra titles appear as a
                    // tappable list instead of buttons.
                    if (numberOfButtons > 1) {
                        Timber.d("setting list of items")
                        builder.setItems(
                            buttonTitles,
                            DialogInterface
                                .OnClickListener { dialog: DialogInterface, which: Int ->
                                    val callbackParams = JSONObject()
                                    try {
                                        // Reports the tapped row's zero-based index; for example,
                                        // tapping No in [Yes, No] sends {"button": 1}.
                                        callbackParams.put("button", which)

                                        webBridge.onJavaScriptCallbackPayload(
                                            JavaScriptCallbackPayload(
                                                statusCallbackId,
                                                callbackParams,
                                            ),
                                        )
                                        dialog.dismissDialog()
                                    } catch (e: JSONException) {
                                    }
                                },
                        )
                    } else if (numberOfButtons == 1) {
                        // A destructive button already holds the positive slot, so in that case
                        // the single extra button moves to the neutral slot.
                        if (!hasDestructiveButton) {
                            builder.setPositiveButton(
                                buttonTitles!![0],
                                ContentRequestParams(this, "0", webBridge),
                            )
                        } else {
                            Timber.d("setting neutral button")
                            builder.setNeutralButton(
                                buttonTitles!![0],
                                ContentRequestParams(
                                    this,
                                    "0",
                                    webBridge,
                                ),
                            )
                        }
                    }
                    builder.create().showSafely()
                }
                // Returning here keeps handled paths away from the warning below; any other path
                // falls through to it.
                return
            }
        }
        Timber.w("bad parameters for dialog webbridge: " + this.path)
    }
}
