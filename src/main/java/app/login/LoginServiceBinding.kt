/*
 * bind finds the Custom Tabs browser, binds to its service and records the connection only if the
 * binding succeeds. The connected client is kept in service and warmed up, and it is cleared when
 * the service disconnects.
 */
package app.login

import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

/**
 * TabLoginActivity's binding to the browser's Custom Tabs service, held from onStart to onStop
 * so the browser stays warm while the login tab is open.
 */
class LoginServiceBinding {
    var connection: ServiceConnection? = null
    var service: CustomTabsClient? = null

    /** Binds to the browser that supports Custom Tabs; without one nothing is bound. */
    fun bind(activity: Activity) {
        // Returns when no browser offering Custom Tabs is found, which leaves connection null.
        val packageName = CustomTabsClient.getPackageName(activity, null) ?: return
        val tabsConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                service = client
                client.warmup(0)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // service goes back to null, but connection is kept.
                service = null
            }
        }
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, tabsConnection)) {
            connection = tabsConnection
        }
    }
}
