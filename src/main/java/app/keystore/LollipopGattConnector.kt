/*
 * Extends BleGattConnector with API 21 GATT calls: optional MTU negotiation, forwarding MTU
 * changes to the current connection, and connection priority requests. Before each request it
 * updates the session state, then it calls the BluetoothGatt method.
 */
package app.keystore

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * Connector implementation adding support for requesting
 * MTU update on Lollipop (Android API level 21)
 */
@TargetApi(21)
open class LollipopGattConnector(context: Context, connectionSettings: ConnectionSettings, uuids: Map<Int, UuidPair>, callbacks: GattCallbackListener, serverSettings: GattServerSettings, gattOptions: GattServerSettings.GattOptions): BleGattConnector(context, connectionSettings, uuids, callbacks, serverSettings, gattOptions) {

    private val logger = ClassCache.adapterFor(LollipopGattConnector::class.java)

    override fun negotiateMtu(gatt: BluetoothGatt): Boolean {
        if (connectionSettings.shouldNegotiateMtu()) {
            updateSessionState(SessionState.REQUESTING_MTU_UPDATE)
            // 517 is the largest ATT MTU. The result tells whether the request was started; false
            // also means negotiation is turned off in the settings.
            return gatt.requestMtu(517)
        }

        return false
    }

    override fun onMtuChanged(mtu: Int) {
        // Copies the property into a local so the null check and the call use the same value.
        val connection = connection
        connection?.onMtuChanged(mtu)
    }

    override fun connect(device: BluetoothDevice, gattCallback: GattCallback): BluetoothGatt {
        // The API 21 overload takes no transport argument, so the platform chooses the transport.
        return device.connectGatt(context, connectionSettings.autoConnect(), gattCallback)
    }

    override fun onServiceChanged(gatt: BluetoothGatt, priority: Int) {
        // -1 leaves the connection priority unchanged
        if (priority != -1) {
            GattErrors.connectionPriorityToString(priority)
            updateSessionState(SessionState.REQUEST_CONNECTION_PRIORITY)
            gatt.requestConnectionPriority(priority)
        }
    }
}
