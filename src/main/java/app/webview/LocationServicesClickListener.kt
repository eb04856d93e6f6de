/*
 * Closes the dialog shown for a page's geolocation request while location services are off,
 * optionally opens location settings, and then answers the page's request.
 */
package app.webview

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.webkit.GeolocationPermissions
import welbemex.kurogo.activity.HostActivity

/**
 * Answers the dialog shown while location services are off: the positive button opens the
 * location settings. Either way the page is denied location for now, without retaining the
 * answer, so it can ask again once location is on.
 */
internal class LocationServicesClickListener(
    private val activity: HostActivity,
    private val callback: GeolocationPermissions.Callback?,
    private val origin: String?,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only the positive button opens settings; any other button just closes the dialog.
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        // The page's callback is skipped while the activity is finishing, and also when no
        // callback was given.
        if (!activity.isFinishing) {
            callback?.invoke(origin, false, false)
        }
    }
}
