package welbemex.kurogo.extensions

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import timber.log.Timber
import welbemex.kurogo.activity.HostActivity

/**
 * Find host activity from current context; can be used to check [HostActivity.isFinishing]
 * to determine if a [Dialog] dismissal is safe to try.
 */
fun Context.findActivity(): HostActivity? {
    // Unwraps only ContextThemeWrapper layers. Any other non-HostActivity context ends the search
    // with null.
    var activityInstance = this as? HostActivity
    if (activityInstance == null) {
        activityInstance = (this as? ContextThemeWrapper)?.let { it.baseContext.findActivity() }
    }
    return activityInstance
}

fun DialogInterface.dismissDialog() {
    // Dialogs get the activity-state checks. Other DialogInterfaces are dismissed directly.
    if (this is Dialog) {
        dismissSafely()
    } else {
        try {
            dismiss()
        } catch (e: IllegalStateException) {
            Timber.d(e, "Error dismissing dialog")
        }
    }
}

/**
 * Dismiss this [Dialog]; effectively checks and handles the [HostActivity.isFinishing] and
 * [HostActivity.isDestroyed] conditions before calling [dismiss] on a dialog.
 *
 * Returns `true` if this dialog was dismissed, `false` if not.
 */
fun Dialog.dismissSafely(): Boolean {
    var dismissed = false
    val activity = this.context.findActivity()
    // With no activity found, it counts as neither finishing nor destroyed, so dismissal is still
    // tried.
    val isActivityFinishing = activity?.isFinishing == true
    val isActivityDestroyed = activity?.isDestroyed == true
    // A dialog that is not showing is left alone and reported as not dismissed.
    if (isShowing && !isActivityFinishing && !isActivityDestroyed) {
        try {
            dismiss()
            dismissed = true
        } catch (e: IllegalStateException) {
            Timber.d(e, "Error dismissing dialog")
        }
    }
    return dismissed
}

/**
 * Show this [AlertDialog]; effectively runs [HostActivity.isFinishing] and
 * [HostActivity.isDestroyed] checks before calling [show] on a dialog; instead of throwing
 * [IllegalStateException] for attempting to show a dialog in an invalid window state
 * (when the host activity is finishing or destroyed).
 */
fun AlertDialog.showSafely() {
    val activity = this.context.findActivity()
    val isActivityFinishing = activity?.isFinishing == true
    val isActivityDestroyed = activity?.isDestroyed == true
    // Unlike dismissSafely, there is no isShowing check here.
    if (!isActivityFinishing && !isActivityDestroyed) {
        try {
            show()
        } catch (e: IllegalStateException) {
            Timber.d(e, "Error dismissing dialog")
        }
    }
}
