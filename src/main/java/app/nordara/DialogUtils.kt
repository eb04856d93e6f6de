package app.nordara

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import welbemex.kurogo.application.KurogoApplication

/** Alert dialogs shown over the app's screens. */
object DialogUtils {
    /** Shows an alert with one OK button that calls [listener]. */
    @JvmStatic
    fun showAlertWithClickListener(
        activity: Activity,
        title: String,
        message: String,
        listener: DialogInterface.OnClickListener,
    ): Dialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, listener)
        .show()

    /** Shows [message] over the current screen; with no screen shown, nothing is shown. */
    @JvmStatic
    fun showDefaultDialog(message: String) {
        val activity = KurogoApplication.instance.currentActivity ?: return
        activity.runOnUiThread {
            AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
