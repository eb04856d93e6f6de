/*
 * Builds the app's AlertDialogs from an Activity: every method except createDialog shows its
 * dialog before returning it, and createDialog returns an unshown dialog for the caller to finish.
 * showDefaultDialog takes no Activity. It looks up the current activity on the application object
 * and shows the dialog on that activity's UI thread. The two shared listeners are ready-made
 * button handlers: one opens this app's system settings page, the other only dismisses. When one
 * listener serves both buttons, as in the location dialog, it tells them apart by its which
 * argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
package app.nordara

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.resources3.StringResources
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
        // The activity is read when the call is made. If none is current, the method returns
        // before building anything, so the message is dropped rather than kept for later.
        val activity = KurogoApplication.instance.currentActivity ?: return
        // An AlertDialog must be built and shown on the main thread. runOnUiThread runs the block
        // at once when already on it, and otherwise posts it, so callers may use any thread.
        activity.runOnUiThread {
            // A null listener leaves the OK button with only its default behaviour, which is
            // closing the dialog.
            AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    /** An alert with a title and message, not shown yet, so the caller can add its buttons. */
    @JvmStatic
    fun createDialog(activity: Activity, title: String, message: String): AlertDialog =
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).create()

    /** Opens this app's page in the system settings, where permissions are changed. */
    @JvmStatic
    val settingsListener = DialogInterface.OnClickListener { dialog, _ ->
        val context = (dialog as Dialog).context
        // Uri.fromParts gives a package: URI naming this app, which
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to choose whose details page opens. No dismiss
        // call is made here; AlertDialog closes itself after a button click.
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
    }

    /** Closes the dialog and goes on without the permission. */
    @JvmStatic
    val continueListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

    /** Tells the user location services are off: Settings and Continue both go to [listener]. */
    @JvmStatic
    fun showLocationDisabledDialog(activity: Activity, listener: DialogInterface.OnClickListener): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(StringResources.location_services_title)
            .setMessage(StringResources.location_services_rqrd_body)
            .setPositiveButton(StringResources.common_settings, listener)
            .setNegativeButton(StringResources.btn_continue, listener)
            .setCancelable(false)
            .show()

    /** Explains a permission before it is asked for; Continue goes to [listener]. */
    @JvmStatic
    fun showPermissionIntro(activity: Activity, title: String, message: String, listener: DialogInterface.OnClickListener): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(StringResources.btn_continue, listener)
            .setCancelable(false)
            .show()
}
