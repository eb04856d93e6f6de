/*
 * Handles GATT server callbacks by computing descriptive values and discarding them: the hex form
 * of a written characteristic value, the device address with connection state and status text, and
 * status text for sent notifications and added services. The read, descriptor and execute-write
 * callbacks have empty bodies, and the class is open so subclasses can replace any handler.
 */
package app.keystore

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService

import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils

open class LoggingGattServerCallback: BluetoothGattServerCallback() {
    private val log = ClassCache.adapterFor(LoggingGattServerCallback::class.java)

    override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        // Converts the whole value array, whatever the offset or preparedWrite flag.
        HexUtils.toHex(value)
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        device.address
        // newState goes through connectionStateToString, while status uses
        // gattConnectionStatusToMessage rather than the general gattStatusToMessage used by the
        // other handlers.
        GattErrors.connectionStateToString(newState)
        GattErrors.gattConnectionStatusToMessage(status)
    }

    override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor) {
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
    }

    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        GattErrors.gattStatusToMessage(status)
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        GattErrors.gattStatusToMessage(status)
    }
}
