/*
 * Dialog button handler handing the host activity and given callback to PermissionRequester for
 * CAMERA, leaving the outcome to that callback.
 */
package app.webview

import android.Manifest
import android.content.DialogInterface
import app.nordara.PermissionRequester
import welbemex.kurogo.activity.HostActivity

/**
 * Dismisses the dialog and requests the camera permission.
 */
internal class CameraPermissionClickListener(
    private val activity: HostActivity,
    private val cameraCallback: PermissionRequester.PermissionCallback,
) : DialogInterface.OnClickListener {

    /**
     * The which argument is ignored, so any button wired to this listener starts the same request.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        PermissionRequester.request(
            activity,
            Manifest.permission.CAMERA,
            cameraCallback,
        )
    }
}
