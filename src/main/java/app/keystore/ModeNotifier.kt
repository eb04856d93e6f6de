/*
 * Holds at most one ModeListener and forwards Bluetooth mode changes and resets to it. Setting a
 * listener replaces the previous one, and notifications sent while none is set, or after
 * clearListener, do nothing.
 */
package app.keystore

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

open class ModeNotifier {
    private var listener: ModeListener? = null

    fun setListener(modeListener: ModeListener) {
        this.listener = modeListener
    }

    fun notifyModeChanged(fromMode: BluetoothMode, toMode: BluetoothMode) {
        listener?.onModeChanged(fromMode, toMode)
    }

    fun notifyReset() {
        listener?.onReset()
    }

    fun clearListener() {
        listener = null
    }

    interface ModeListener {
        fun onModeChanged(fromMode: BluetoothMode, toMode: BluetoothMode)
        fun onReset()
    }
}
