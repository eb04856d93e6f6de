/*
 * Overrides only connect, so that the API 23 connectGatt overload is used, and inherits MTU and
 * priority handling from LollipopGattConnector.
 */
package app.keystore

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * Connector implementation providing support for specifying transport type
 * on Marshmallow (Android API level 23)
 */
@TargetApi(23)
open class MarshmallowGattConnector(context: Context, connectionSettings: ConnectionSettings, uuids: Map<Int, UuidPair>, callbacks: GattCallbackListener, serverSettings: GattServerSettings, gattOptions: GattServerSettings.GattOptions): LollipopGattConnector(context, connectionSettings, uuids, callbacks, serverSettings, gattOptions) {

    override fun connect(device: BluetoothDevice, gattCallback: GattCallback): BluetoothGatt {
        // The value from transportFlags() is passed as connectGatt's transport parameter, which
        // the Lollipop connector has no way to set.
        return device.connectGatt(context, connectionSettings.autoConnect(), gattCallback, connectionSettings.transportFlags())
    }
}
