/*
 * Mirrors a binding's life into the plugin's service field.
 */
package nativecontent

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import timber.log.Timber

/** Keeps a bound plugin service in its [ResultLauncher] while the binding lasts. */
class ServicePluginConnection(private val plugin: ResultLauncher) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A binder that is not a PluginService.Binder leaves service null, yet the connection is
        // still logged.
        plugin.service = (binder as? PluginService.Binder)?.service
        Timber.d("Plugin service connected: ${plugin.pluginName}")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Cleared on disconnection so no stale service is used.
        plugin.service = null
    }
}
