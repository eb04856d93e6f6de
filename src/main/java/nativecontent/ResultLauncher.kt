package nativecontent

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import app.url.KgoUrl

/**
 * A native plugin the manifest declares (meta-data com.welbemex.PluginName and PluginVersion on an
 * activity or a service): the component's class, the plugin's name and version. A service plugin
 * is bound at start through [connection] and holds its [service] once connected; [bundle] carries
 * the parameters of the plugin URL last looked up, for the plugin activity's extras.
 */
open class ResultLauncher(val pluginClass: Class<*>, val pluginName: String, val version: String?) {
    /**
     * Holds the binding of a service plugin; ServicePluginConnection fills service while it lasts.
     */
    var connection: ServiceConnection? = null
    /**
     * Null before connection, after disconnection, or when the binder is not a
     * PluginService.Binder.
     */
    var service: Service? = null
    var bundle: Bundle? = null

    companion object {
        /**
         * Ends a plugin activity with [kgoUrl] as its result, for the screen that started it to
         * open.
         */
        @JvmStatic
        fun launch(activity: Activity, kgoUrl: KgoUrl?) {
            // A null kgoUrl or absolute URL still ends with RESULT_OK, but with no data in the
            // intent.
            activity.setResult(Activity.RESULT_OK, Intent().setData(kgoUrl?.absoluteUrl?.let(Uri::parse)))
            // Finishing right after setting the result hands it to the starting screen.
            activity.finish()
        }
    }
}
