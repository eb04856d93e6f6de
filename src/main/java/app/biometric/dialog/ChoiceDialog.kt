/*
 * Shows a list of choices passed in the arguments and reports the tapped one back to web code
 * through a bridge held in WebBridgeRegistry. onCreateDialog reads the choices, an optional title
 * and message, and the registry id. onItemClick looks up the bridge by that id, sends it the
 * position with the statusCallback number, and then dismisses. onDismiss then removes the id from
 * the registry, so the click handler looks up the bridge before its own dismissal removes it.
 */
package app.biometric.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import app.resources3.LayoutIds
import app.resources3.StyleResources
import app.resources3.ViewIds
import app.webbridge.ActivityBridge
import app.webbridge.JavaScriptCallbackPayload
import app.webbridge.WebBridgeRegistry
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.extensions.ResultType
import welbemex.kurogo.extensions.dismissFragment
import org.json.JSONException
import org.json.JSONObject
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ChoiceDialog : DialogFragment(), AdapterView.OnItemClickListener {

    inner class ChoiceAdapter(context: Context, resource: Int, objects: Array<String>) : ArrayAdapter<String>(context, resource, objects)

    /**
     * Set from the arguments in onCreateDialog and read later by onItemClick and onDismiss; it
     * stays null when there are no arguments, which turns off both the callback and the registry
     * cleanup.
     */
    var bridgeRegistryId: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val args = arguments
        val inflater = LayoutInflater.from(activity)

        val dialogView = inflater.inflate(LayoutIds.fragment_simple_dialog, null, false)

        val choices = dialogView.findViewById<ListView>(ViewIds.dlg_choices)!!
        val ctx: Context = context ?: KurogoApplication.instance.currentActivity!!

        if (args != null) {
            // The choices must be stored under key "f"; a missing array fails the non-null
            // assertion.
            val adapter = ChoiceAdapter(activity!!,
                android.R.layout.simple_selectable_list_item, args.getStringArray("f")!!
            )
            choices.adapter = adapter
        }

        var title: String? = null
        val message: String?
        if (args != null) {
            title = args.getString("title")
            message = args.getString("message")
            bridgeRegistryId = args.getString("javaScriptWebBridgeRegistryId")
        } else {
            message = null
        }

        choices.onItemClickListener = this

        // Both branches build the same dialog except that the title is set only when present; a
        // null message leaves the dialog without message text.
        return if (title != null) {
            val b = AlertDialog.Builder(ctx);
            b.setTitle(title);
            b.setMessage(message);
            b.setCancelable(true);
            b.setView(dialogView);
            b.create()
        } else {
            val b = AlertDialog.Builder(ctx);
            b.setMessage(message);
            b.setCancelable(true);
            b.setView(dialogView);
            b.create()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        setStyle(STYLE_NORMAL, StyleResources.AppTheme)
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)

        // remove this from the registry when it's done.
        val id = bridgeRegistryId
        if (id != null) {
            val registry = WebBridgeRegistry.bridges
            registry.remove(id)
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>, clickedView: View?, position: Int, id: Long) {
        val result = JSONObject()
        try {
            // Position is zero-based, so tapping the third choice sends {"button": 2}.
            result.put("button", position)
            val bridge = if (bridgeRegistryId != null) {
                WebBridgeRegistry.bridges[bridgeRegistryId!!] as ActivityBridge?
            } else {
                null
            }
            if (bridge != null && this.arguments != null) {
                val payload = JavaScriptCallbackPayload(
                    this.arguments!!.getInt("statusCallback"),
                    result
                )
                bridge.onJavaScriptCallbackPayload(payload)
            }
            // Dismissal happens even when no bridge was found, so a tap closes the list without
            // any callback.
            dismissFragment(ResultType.Success.INSTANCE)
        } catch (e: JSONException) {

        }
    }

}
