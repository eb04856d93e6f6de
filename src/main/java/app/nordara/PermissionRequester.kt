/*
 * Matches permission results to callers through request codes. request answers at once from the
 * current grant state, or stores the callback under a fresh code and starts the system prompt.
 * handleResult removes that callback when the result comes in and calls it exactly once. The map
 * and counter live in the object, shared by every activity.
 */
package app.nordara

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for one runtime permission at a time and reports the answer to a [PermissionCallback].
 * BaseActivity hands every permission result to [handleResult].
 */
object PermissionRequester {

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    private val pending = HashMap<Int, PermissionCallback>()
    /**
     * Codes start at 100 and rise by one for each prompt, so every pending request has its own
     * key: the first prompt uses 100, the next 101.
     */
    private var nextRequestCode = 100

    /** Calls [callback] at once when [permission] is already granted, else asks the user. */
    fun request(activity: Activity, permission: String, callback: PermissionCallback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted()
            return
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = callback
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    /** An empty result (the request was interrupted) counts as denied. */
    @JvmStatic
    fun handleResult(requestCode: Int, grantResults: IntArray) {
        // A code not in the map, such as one already handled or one this object never issued,
        // returns without calling anything.
        val callback = pending.remove(requestCode) ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted()
        } else {
            callback.onDenied()
        }
    }
}
