/*
 * Opens a GATT client connection to a device and then calls, by reflection, one public no-argument
 * method on the returned BluetoothGatt. Every constructor argument passes straight to
 * BleSessionManager, and the overridden hooks ignore connection errors and service changes and
 * never ask for a retry.
 */
package app.keystore

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build

import com.assaabloy.mobilekeys.api.ble.util.UuidPair

import org.slf4j.Logger

@TargetApi(Build.VERSION_CODES.KITKAT)
open class BleGattConnector(context: Context, connectionSettings: ConnectionSettings, uuidPairs: Map<Int, UuidPair>, gattCallbackListener: GattCallbackListener, gattServerSettings: GattServerSettings, gattOptions: GattServerSettings.GattOptions) : BleSessionManager(context, connectionSettings, uuidPairs, gattCallbackListener, gattServerSettings, gattOptions) {
    private val log: Logger = ClassCache.adapterFor(BleGattConnector::class.java)

    // invokes a hidden BluetoothGatt method by reflection
    private fun invokeHiddenMethod(gatt: BluetoothGatt) {
        try {
            // The method name comes from StringDecoder.decode with three characters, each an XOR
            // of a key value and a constant. getMethod sees public methods only, and any failure
            // in the lookup or the invoke lands in the catch below.
            val hiddenMethod = gatt.javaClass.getMethod(StringDecoder.decode("",
                    (XorKey9c69.value() xor 0x9c699738.toInt()).toChar(),
                    (XorKey7f18.value() xor 0x7f185ec0).toChar(),
                    (XorKeye746.value() xor 0xe746d24c.toInt()).toChar()))
            hiddenMethod.invoke(gatt)
        } catch (e: Exception) {
            // reflection failures are ignored
        }

    }

    override fun onConnectionError(status: Int) {
    }

    override fun onServiceChanged(gatt: BluetoothGatt, status: Int) {
    }

    override fun connect(device: BluetoothDevice, gattCallback: BleGattCallback): BluetoothGatt? {
        val gatt = device.connectGatt(context, connectionSettings.autoConnect(), gattCallback)
        invokeHiddenMethod(gatt)
        return gatt
    }

    override fun shouldRetry(gatt: BluetoothGatt): Boolean {
        return false
    }
}
