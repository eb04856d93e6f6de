package app.webview

import android.content.DialogInterface
import android.webkit.GeolocationPermissions
import welbemex.kurogo.activity.HostActivity

/**
 * Dismisses the dialog and denies geolocation to the origin, unless the activity is finishing.
 */
internal class GeolocationPermissionClickListener(
    private val activity: HostActivity,
    private val callback: GeolocationPermissions.Callback?,
    private val origin: String?,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (!activity.isFinishing) {
            // The denial is not retained, so the origin can prompt again. A null callback throws
            // here.
            callback!!.invoke(origin, false, false)
        }
    }
}
