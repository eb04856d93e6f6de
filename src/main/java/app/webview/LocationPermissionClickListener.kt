/*
 * Dialog button handler handing the host activity and given callback to PermissionRequester for
 * ACCESS_FINE_LOCATION; coarse location is not requested here.
 */
package app.webview

import android.Manifest
import android.content.DialogInterface
import app.nordara.PermissionRequester
import welbemex.kurogo.activity.HostActivity

/**
 * Dismisses the dialog and requests the fine location permission.
 */
internal class LocationPermissionClickListener(
    private val activity: HostActivity,
    private val permissionCallback: PermissionRequester.PermissionCallback,
) : DialogInterface.OnClickListener {

    /**
     * Ignores which, so every button using this listener dismisses the dialog and then asks for
     * the permission.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        PermissionRequester.request(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION,
            permissionCallback,
        )
    }
}
