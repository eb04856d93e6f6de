/*
 * Gathers the launching helpers of the host screens. The two biometric alerts share one message
 * but differ in their buttons, and showAlertDialog's alert cannot be dismissed by back or an
 * outside touch. Each returns the dialog already shown. startForResult raises isLaunching before
 * starting the activity. The URL-based launch, also reached through the canLaunch extension,
 * starts another installed app named by a link parameter.
 */
package launcher

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.resources3.StringResources
import app.url.KgoUrl
import welbemex.kurogo.activity.HostActivity

object ActivityLauncher {
    /**
     * Shows the alert after a canceled biometric challenge: [retry] challenges again, [lock]
     * signs out of the locked authorities. It can be left only through a button.
     */
    fun showAlertDialog(activity: HostActivity, retry: () -> Unit, lock: () -> Unit): Dialog =
        AlertDialog.Builder(activity)
            .setMessage(StringResources.biometric_challenge_canceled_message)
            .setCancelable(false)
            .setPositiveButton(StringResources.ok) { _, _ -> retry() }
            .setNegativeButton(StringResources.biometric_challenge_app_lock_timeout_negative_button) { _, _ -> lock() }
            .show()

    /** Set while an activity started for result is pending; the next page response clears it. */
    @Volatile
    var isLaunching = false

    fun startForResult(activity: Activity?, intent: Intent, requestCode: Int) {
        // Raised before the start, so the flag is already set when the other activity returns.
        isLaunching = true
        activity?.startActivityForResult(intent, requestCode)
    }

    /** After a declined biometric login: [retry] challenges again, [login] falls back to the login page. */
    fun launch(activity: HostActivity, retry: () -> Unit, login: () -> Unit): AlertDialog =
        AlertDialog.Builder(activity)
            .setMessage(StringResources.biometric_challenge_canceled_message)
            .setPositiveButton(StringResources.common_retry) { _, _ -> retry() }
            .setNegativeButton(StringResources.biometric_challenge_authentication_negative_button) { _, _ -> login() }
            .show()

    /**
     * Starts the app whose package `_kgourl_nativeappreference` names; false when the URL names
     * none or that app is not installed.
     */
    fun launch(activity: HostActivity, kgoUrl: KgoUrl): Boolean {
        // A URL without the parameter returns false; when the parameter repeats, its first value
        // is used.
        val packageName = kgoUrl.getFirstParam("_kgourl_nativeappreference") ?: return false
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher entry, which also returns false.
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        activity.startActivity(intent)
        // True means only that startActivity was called.
        return true
    }
}

/** True when the native app [kgoUrl] names is installed and was started. */
fun HostActivity.canLaunch(kgoUrl: KgoUrl): Boolean = ActivityLauncher.launch(this, kgoUrl)
