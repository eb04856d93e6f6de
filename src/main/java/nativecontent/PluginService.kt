/*
 * Services implement this to hear of the host's start, and return Binder from onBind so the bound
 * service object can be reached directly.
 */
package nativecontent

import android.app.Service

/** A plugin service that wants to know when the app's screens start. */
interface PluginService {
    fun onHostStarted()

    /** What a plugin service's onBind returns, so the app can reach the service itself. */
    interface Binder {
        val service: Service
    }
}
