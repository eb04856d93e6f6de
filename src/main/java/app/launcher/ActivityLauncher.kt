package app.launcher

import android.app.Activity
import android.content.Intent

/** Starts activities whose answer comes back through the host's activity results. */
object ActivityLauncher {
    /** Starts [intent] for a result under [requestCode]; with no activity, nothing is started. */
    @JvmStatic
    fun launchForResult(activity: Activity?, intent: Intent, requestCode: Int) {
        activity?.startActivityForResult(intent, requestCode)
    }
}
