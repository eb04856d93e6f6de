/*
 * Covers the screen with a full-window dialog that shows the splash layout with its busy indicator
 * hidden. A host sets attachCallback before adding the fragment, so that code runs as soon as the
 * fragment attaches. find locates an existing instance in the host's fragment manager, but it only
 * recognises instances added with the tag obscure_screen_dialog.
 */
package app.biometric.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.resources3.LayoutIds
import app.resources3.StyleResources
import app.resources3.ViewIds
import welbemex.kurogo.extensions.ResultType
import welbemex.kurogo.extensions.dismissFragment
import welbemex.kurogo.activity.HostActivity

class ObscureScreenDialog : DialogFragment() {
    var attachCallback: (() -> Unit)? = null

    /**
     * Routes dismissal through dismissFragment so it reports ResultType.Success like the other
     * dialogs.
     */
    override fun dismiss(){
        dismissFragment(ResultType.Success.INSTANCE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on each attach; a null callback is skipped.
        attachCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleResources.obscure_screen_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.splash, container, false)
        view.findViewById<View>(ViewIds.splashBusyBox)?.let {
            it.visibility = View.GONE
        }
        return view
    }

    companion object TAG{
        fun find(activity: HostActivity): ObscureScreenDialog? {
            // The first fragment carrying the dialog's tag decides the result.
            for(fragment in activity.supportFragmentManager.fragments)
            {
                if(fragment.tag == "obscure_screen_dialog")
                {
                    return fragment as? ObscureScreenDialog
                }
            }
            return null
        }
    }
}
