/*
 * Builds an alert around the login layout, titled with the host and showing the realm as its
 * message. On OK it passes the typed credentials and the pending request to DialogAuthenticator.
 * The pending request lives in listener, which whoever shows the dialog sets; it is not part of
 * the arguments, and with no listener both buttons only close the dialog.
 */
package fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import welbemex.kurogo.activity.HostActivity
import androidx.fragment.app.DialogFragment
import app.http.DialogAuthenticator
import welbemex.kurogo.R

/**
 * Asks for a user name and password when a server answers with a Basic or Digest challenge.
 * Arguments: "host", and "realm" when the challenge names one. OK retries the pending request
 * once with what was typed; cancelling closes the pending response.
 */
class RealmLoginDialog : DialogFragment() {

    @JvmField
    var listener: DialogAuthenticator.PendingRequest? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.realm_login_dialog, null)
        // The layout must contain views with ids user and password, or !! throws while the dialog
        // is being created.
        val user = view.findViewById<EditText>(R.id.user)!!
        val password = view.findViewById<EditText>(R.id.password)!!
        // A missing host or realm is passed as null, which leaves that title or message line
        // empty.
        return AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString("host"))
            .setMessage(requireArguments().getString("realm"))
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.let {
                    // A null activity stays null through the cast, but a host that is not a
                    // HostActivity throws ClassCastException here.
                    DialogAuthenticator.loginFromDialog(
                        activity as HostActivity?, user.text.toString(), password.text.toString(), it
                    )
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.response?.close() }
            .create()
    }

    /**
     * Back or a touch outside cancels the dialog and closes the response here; the Cancel button
     * dismisses instead, so its own handler closes the response.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.response?.close()
    }

    companion object {
        /** No extra flags for the dialog. */
        const val DEFAULT_FLAGS = 0
    }
}
