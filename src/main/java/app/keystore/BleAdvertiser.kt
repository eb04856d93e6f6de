/*
 * Runs Bluetooth LE advertising in two kinds, a non-connectable primary set carrying fixed-layout
 * manufacturer data and a connectable secondary set carrying a service UUID plus a payload either
 * inline or in a scan response, each with one advertisement per configured channel. start() starts
 * the lifecycle controller, then the secondary set, then the primary set if enabled; stop() stops
 * the controller and then both sets. Each kind keeps the callbacks of its last start so the
 * matching stop cancels those advertisements. Callbacks report success or failure to the base
 * class, which handles restarting that kind.
 */
package app.keystore

import android.annotation.TargetApi
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.common.tools.StringUtils
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BleAdvertiser
constructor(
    context: Context, connectionSettings: ConnectionSettings, config: AdvertiseConfig,
    bluetoothProvider: BluetoothProvider, scheduler: TaskScheduler
) : AdvertiserBase(connectionSettings, context, config, bluetoothProvider, scheduler), BleLifecycle<Any> {
    // Filled on the first read of advertiserN and reused after that.
    private var advertiser: BluetoothLeAdvertiser? = null
    // Callbacks from the last primary start, one per channel, which stopPrimaryAdvertisingAll uses
    // to cancel those advertisements.
    private var primaryCallbacks: List<AdvertiseCallback> = emptyList()
    private var secondaryCallbacks: List<AdvertiseCallback> = emptyList()

    // The controller gets this object and a ten-minute interval; start() and stop() call it before
    // touching any advertisement.
    private val lifecycle: BleLifecycleController<Any> = BleLifecycleController(
        connectionSettings,
        this,
        RESTART_INTERVAL_MILLIS
    )

    // Fetches the adapter's advertiser on first use and throws IllegalStateException if there is
    // none, as Android reports while Bluetooth is off, so it never returns null and the !! calls
    // cannot fail on null.
    private val advertiserN: BluetoothLeAdvertiser?
        get() {
            if (advertiser == null) {
                advertiser = bluetoothProvider().adapter.bluetoothLeAdvertiser
                if (advertiser == null) throw IllegalStateException(StringDecoder.decode(
                    "",
                    (CharKeyC.seed() xor 0x756c6).toChar(),
                    (CharKeyA.seed() xor 0x9c699732.toInt()).toChar()
                ))
            }
            return advertiser
        }

    /**
     * Stops the primary advertisements started through [primaryCallbacks].
     */
    private fun stopPrimaryAdvertisingAll() {
        for (callback in primaryCallbacks) {
            advertiserN?.stopAdvertising(callback)
        }
        // The base class is told only after every recorded callback is stopped; with an empty
        // list, only this call runs.
        super.stopPrimaryAdvertising()
    }

    // Each advertisement ends on its own after 60 seconds; unlike the secondary path, the adapter
    // name is set without checking that it is non-empty.
    private fun startPrimaryAdvertising() {
        val config = config()
        bluetoothProvider().adapter.name = config.localName()

        val callbacks: MutableList<AdvertiseCallback> = mutableListOf()
        for (channel in config.channels()) {
            val settings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode())
                .setConnectable(false)
                .setTimeout(60000) // Millis
                .setTxPowerLevel(config.txPowerLevel())
                .build()

            val data = buildAdvertiseData(config, channel)

            val callback = PrimaryAdvertiseCallback()
            advertiserN!!.startAdvertising(settings, data, callback)
            callbacks.add(callback)
        }
        primaryCallbacks = callbacks
    }

    private fun buildAdvertiseData(config: AdvertiseConfig, index: Int): AdvertiseData {
        val uuid = AdvertisementCodec.deriveBeaconUuid(config.beaconUuid(), index)

        // Layout: 0x02, 0x15, UUID bytes, at most four identifier bytes, 0xb5 (23 bytes)
        val buffer = ByteBuffer.allocate(23)
        buffer.put(2.toByte()).put(21.toByte()).put(UuidUtils.toBytes(uuid))

        // At most four identifier bytes are kept, which keeps the buffer within 23 bytes; fewer
        // bytes leave zeros at the end.
        HexUtils.toBytes(config.identifierHex())
            .take(4)
            .forEach { buffer.put(it) }

        buffer.put((0xb5).toByte())
        // array() returns the whole backing array whatever the position: with a 16-byte UUID and
        // identifier "0A0B", 0xb5 lands at offset 20, and offsets 21 and 22 are still sent as
        // zeros.
        return AdvertiseData.Builder()
            .addManufacturerData(76, buffer.array())
            .build()
    }

    /**
     * Stops the secondary advertisements started through [secondaryCallbacks].
     */
    private fun stopSecondaryAdvertisingAll() {
        for (callback in secondaryCallbacks) {
            advertiserN?.stopAdvertising(callback)
        }
        super.stopSecondaryAdvertising()
    }

    // No timeout is set, so under Android's default these advertisements run until stopped.
    private fun startSecondaryAdvertising() {
        val config = config()
        val localName = config.localName()
        // The adapter keeps its current name when no local name is configured.
        if (!localName.isNullOrEmpty()) {
            bluetoothProvider().adapter.name = config.localName()
        }
        val callbacks: MutableList<AdvertiseCallback> = mutableListOf()
        for (channel in config.channels()) {
            val settings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode())
                .setConnectable(true)
                .setTxPowerLevel(config.txPowerLevel())
                .build()

            val uuid = AdvertisementCodec.deriveServiceUuid(config.serviceUuid(), channel)

            // The device name is included only when a local name exists, matching the rename
            // above.
            val data = AdvertiseData.Builder()
                .setIncludeDeviceName(!StringUtils.isEmpty(config.localName()))
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(ParcelUuid(uuid))

            val callback = SecondaryAdvertiseCallback()
            // The manufacturer data goes either into the advertisement itself or into the scan response
            if (config.inlineManufacturerData()) {
                val payload = AdvertisementCodec.compactPayload(
                    config.payloadVersion(),
                    config.payloadIdentifier()
                )

                data.addManufacturerData(config.manufacturerId(), payload)

                advertiserN!!.startAdvertising(settings, data.build(), callback)

            } else {
                // In this branch inlineManufacturerData() is always false, because the branch runs
                // only when it is false.
                val payload = AdvertisementCodec.scanResponsePayload(
                    config.payloadVersion(),
                    config.payloadIdentifier(),
                    config.responseMode(),
                    config.responseFlags(),
                    config.responseRange(),
                    config.responseTimeout(),
                    config.responseChannel(),
                    config.inlineManufacturerData(),
                    config.responseVersion(),
                    config.responseOptions(),
                    config.responseExtras()
                )

                val responseData = AdvertiseData.Builder()
                    .addManufacturerData(config().manufacturerId(), payload)
                    .build()
                // This four-argument call sends data as the advertisement and responseData as the
                // scan response.
                advertiserN!!.startAdvertising(settings, data.build(), responseData, callback)
            }
            callbacks.add(callback)
        }
        secondaryCallbacks = callbacks
    }


    override val isBleEnabled: Boolean
        get() = BleSupportHelper.isBleEnabled(context(), true)

    // A change to the configuration restarts advertising only while it is running; otherwise the
    // next start() reads the new config.
    override fun onUpdate(from: Any?) {
        if (isStarted()) {
            restart()
        }
    }


    // Returns true without waiting, because results arrive later through the callbacks.
    override fun start(): Boolean {
        lifecycle.start()

        startSecondaryAdvertising()
        if (config().primaryAdvertisingEnabled()) {
            startPrimaryAdvertising()
        }
        return true
    }

    override fun stop(): Boolean {
        lifecycle.stop()

        stopSecondaryAdvertisingAll()
        stopPrimaryAdvertisingAll()
        return true
    }

    inner class PrimaryAdvertiseCallback : AdvertiseCallback() {

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            onPrimaryStarted()
        }

        /**
         * The error code is ignored; any failure hands off to the base class's primary restart.
         */
        override fun onStartFailure(errorCode: Int) {
            restartPrimary()
        }
    }

    inner class SecondaryAdvertiseCallback : AdvertiseCallback() {

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            onSecondaryStarted()
        }

        /**
         * Same as the primary callback, but for the secondary set.
         */
        override fun onStartFailure(errorCode: Int) {
            restartSecondary()
        }
    }

    companion object {
        private val LOG = ClassCache.adapterFor(Companion::class.java)
        private val RESTART_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(10)
    }
}
