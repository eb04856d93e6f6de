/*
 * Runs an Android BLE GATT server that holds one device session at a time and passes data between
 * that device and a KeyChannel opened from the key store. start opens the server and adds one
 * primary service per index from readDeviceInfo, blocking on a semaphore until each service is
 * reported added. connectDevice admits a device, and subscribeDevice, setMtu, onDeviceReady,
 * receiveData, unsubscribeDevice and disconnectDevice then act only when the device address
 * matches the stored session. Every state change goes through setSessionState, which also pushes
 * it to the key store. stop closes the server and clears the session, callback and cached UUIDs.
 */
package app.keystore

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import java.util.UUID
import java.util.concurrent.Semaphore
import org.slf4j.Logger

@SuppressLint("MissingPermission")
class BleKeyGattServer(
    settings: ConnectionSettings,
    context: Context,
    callback: GattCallback,
    serviceConfig: ServiceConfig
) : GattServerBase(settings, context, callback, serviceConfig) {

    /**
     * Set by start once openGattServer succeeds and cleared by stop; connectDevice does nothing
     * and writeCharacteristic returns false while it is null.
     */
    var gattServer: BluetoothGattServer? = null

    /**
     * The single active session; while it is set, connectDevice refuses every other device, and
     * updateDevice swaps in a copy holding the latest BluetoothDevice object.
     */
    var connection: DeviceSession? = null

    /**
     * Last state given to setSessionState; disconnectDevice passes it to removeKey before
     * overwriting it with DISCONNECTED.
     */
    private var _sessionState: SessionState = SessionState.CLOSED

    /**
     * Holds the callback created in start until stop clears it.
     */
    private var _callback: GattServerCallback? = null

    /**
     * Both UUIDs are taken from the descriptor the device subscribed through; writeCharacteristic
     * uses them to find the characteristic to notify on.
     */
    private var characteristicUuid: UUID? = null

    private var serviceUuid: UUID? = null

    private val logger: Logger = ClassCache.adapterFor(BleKeyGattServer::class.java)

    /**
     * Groups the peer's device info, its BluetoothDevice and its key channel; as a data class it
     * lets updateDevice replace only the device with copy.
     */
    data class DeviceSession(
        val deviceInfo: DeviceInfo,
        val device: BluetoothDevice,
        val channel: KeyChannel
    )

    /**
     * Asks the server to connect first and then cancels that connection if the key store does not
     * know the address, another session is stored, or no channel can be opened and connected; only
     * when all checks pass is the session stored and CONNECTED set. With no server started nothing
     * happens.
     */
    fun connectDevice(device: BluetoothDevice) {
        val gattServer = this.gattServer
        if (gattServer != null) {
            val connection = this.connection
            // A repeated event for the device already in session returns at once, so its session
            // and channel are kept.
            if (connection?.device?.address == device.address) {
                return
            }
            gattServer.connect(device, false)
            // Drops the connection attempt to the device
            fun fail(message: String) {
                gattServer.cancelConnection(device)
            }

            if (!getKeyStore().isKnownDevice(device.address)) {
                fail(
                    u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                        "",
                        (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185e41).toChar(),
                        (u3aeu3b4u3aeu3aeu3aeu3aeu3ae.ЭЭЭ042DЭЭ042D() xor 0x7563a).toChar()
                    ) + device.address + u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                        "",
                        (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c699765.toInt()).toChar(),
                        (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185ee3).toChar()
                    ) + device.address
                )
                return
            }

            val currentConnection = this.connection
            // At most one session at a time: because the same address returned earlier, any stored
            // session here belongs to a different device, which is refused.
            if (currentConnection != null) {
                fail(
                    u3acu3c3u3acu3c3u3c3u3acu3ac.И041804180418ИИ0418(
                        "",
                        (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185e25).toChar(),
                        (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c69972b.toInt()).toChar(),
                        (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c699730.toInt()).toChar()
                    ) + currentConnection.device.address + u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                        "",
                        (u3aeu3b4u3aeu3aeu3aeu3aeu3ae.ЭЭЭ042DЭЭ042D() xor 0x75687).toChar(),
                        (u3aeu3b4u3aeu3aeu3aeu3aeu3ae.ЭЭЭ042DЭЭ042D() xor 0x7563e).toChar()
                    ) + device.address
                )
                return
            }

            val deviceInfo = DeviceInfo(device.address, device.name)
            // A null channel and a failed connect are both refused; no session is stored, so a
            // later attempt starts from scratch.
            val channel = getKeyStore().openChannel(deviceInfo)
            if (channel == null || !channel.connect(deviceInfo)) {
                fail(
                    u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                        "",
                        (u3aeu3b4u3aeu3aeu3aeu3aeu3ae.ЭЭЭ042DЭЭ042D() xor 0x756bf).toChar(),
                        (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185ee5).toChar()
                    ) + deviceInfo.address()
                )
                return
            }
            this.connection = DeviceSession(deviceInfo, device, channel)
            setSessionState(SessionState.CONNECTED)
        }
    }

    /**
     * *Description:* Method used when the Mtu value have been changed.
     *
     * @param mtu The currently supported Mtu value
     */
    fun setMtu(device: BluetoothDevice, mtu: Int) {
        // Ignored unless the device is the session peer; the new MTU is handed to the channel
        // after the session is refreshed with this device object.
        val connection = this.connection
        if (connection == null || device.address != connection.device.address) {
            return
        }
        updateDevice(connection, device)
        connection.channel.setMtu(mtu)
    }

    /**
     * *Description:* Method for starting the BleKeyGattServer.
     *
     * @return TRUE if the GATT server was opened and its services were added.
     */
    override fun start(): Boolean {

        // Supplies the service indices, the service and characteristic UUID bases and the
        // descriptor UUID used in the loop below.
        val deviceInfo = readDeviceInfo()

        // Starts with zero permits, so each acquire in the loop blocks until the callback releases
        // one for an added service.
        val semaphore = Semaphore(0)

        // Releases the semaphore once the server reports a service as added
        class SemaphoreCallback(private val semaphore: Semaphore) : () -> Unit {
            override fun invoke() {
                semaphore.release()
            }
        }

        val callbackObject = GattServerCallback(getSettings(), this, SemaphoreCallback(semaphore))
        _callback = callbackObject

        // When this returns null, start returns false and gattServer stays null.
        val gattServer =
            getBluetoothManager().openGattServer(getContext(), callbackObject)

        if (gattServer == null) {
            return false
        }
        this.gattServer = gattServer

        // Each index gives its own service and characteristic UUIDs built from the two bases,
        // while every characteristic gets a descriptor with the same UUID.
        deviceInfo.serviceIndices().forEach { index ->
            val uuid1 = UuidUtils.buildServiceUuid(deviceInfo.serviceUuidBase(), index.toInt())
            val uuid2 = UuidUtils.buildCharacteristicUuid(deviceInfo.characteristicUuidBase(), index.toInt())
            val uuid3 = UUID.fromString(deviceInfo.descriptorUuid())

            callbackObject.registerService(gattServer)

            val descriptor = BluetoothGattDescriptor(
                uuid3,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            // Notify plus write-without-response: the device writes requests in and this server
            // answers through notifications on the same characteristic.
            val characteristic = BluetoothGattCharacteristic(
                uuid2,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
            )

            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            characteristic.addDescriptor(descriptor)
            val service = BluetoothGattService(uuid1, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(characteristic)
            // A refused service gets no added callback, so start fails instead of waiting for one
            if (!gattServer.addService(service)) return false

            // wait until the service has been added before adding the next one
            semaphore.acquire()
        }
        // The key store is started only after every service has been added; an earlier return
        // skips this call.
        getKeyStore().start()
        return true
    }

    /**
     * *Description:* Method used to transmit data over BLE to the connected device.
     *
     * @param characteristic [BluetoothGattCharacteristic] to notify the device on.
     * @param data           Data to be transmitted to the connected device.
     * @return TRUE if the notification was initiated successfully.
     */
    override fun sendNotification(
        server: BluetoothGattServer,
        device: BluetoothDevice,
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ): Boolean {
        // The data goes into the characteristic value first, then notifyCharacteristicChanged is
        // called with confirm false, so a notification rather than an indication is sent; the
        // result only says whether it was started.
        characteristic.value = data
        val notifyStatus =
            server.notifyCharacteristicChanged(device, characteristic, false)
        return notifyStatus
    }

    /**
     * Method for transmit the first msg to the channel
     */
    fun onDeviceReady(device: BluetoothDevice) {
        // Called for the session peer to start the exchange: transmitData sends the channel's
        // first data if it is ready, or else sets RECEIVE.
        val connection = this.connection
        if (connection == null || device.address != connection.device.address) {
            return
        }
        updateDevice(connection, device)
        transmitData(connection.channel, device.address)
    }

    /**
     * *Description:* Method for cancelling the connection to the connected device,
     * shutting the server down afterwards when [stop] is set.
     */
    override fun disconnect(stop: Boolean) {
        // TIMEOUT is set before disconnectDevice runs, so removeKey receives TIMEOUT as the state
        // in which the session ended; disconnectDevice then closes the channel and sets
        // DISCONNECTED.
        val gattServer = this.gattServer
        if (gattServer != null) {
            val connection = this.connection
            if (connection != null) {
                gattServer.cancelConnection(connection.device)
                setSessionState(SessionState.TIMEOUT)
                disconnectDevice(connection.device)
                this.connection = null
            }
        }
        // shutdown runs whenever stop is true, even with no server or session.
        if (stop) {
            shutdown()
        }
    }

    /**
     * Method for disconnecting the device
     */
    fun disconnectDevice(device: BluetoothDevice) {
        val connection = this.connection
        if (connection == null || device.address != connection.device.address) {
            return
        }
        // The key store sees the state the session was in before this call, for example TRANSMIT
        // if the link dropped during a transfer, and only afterwards DISCONNECTED.
        getKeyStore().removeKey(connection.deviceInfo, _sessionState)
        connection.channel.close()
        setSessionState(SessionState.DISCONNECTED)
        this.connection = null
    }

    fun unsubscribeDevice(device: BluetoothDevice) {
        val connection = this.connection
        if (connection == null || device.address != connection.device.address) {
            return
        }
        // Only the notify flag and state change; the session, channel and cached UUIDs stay in
        // place.
        connection.deviceInfo.setNotify(false)
        updateDevice(connection, device)
        setSessionState(SessionState.UNSUBSCRIBED)
    }

    /**
     * Method for subscribing the device
     */
    fun subscribeDevice(device: BluetoothDevice, descriptor: BluetoothGattDescriptor) {
        val connection = this.connection
        if (connection == null || device.address != connection.device.address) {
            return
        }
        connection.deviceInfo.setNotify(true)
        // Remembered so writeCharacteristic can find the characteristic this device enabled
        // notifications on.
        characteristicUuid = descriptor.characteristic.uuid
        serviceUuid = descriptor.characteristic.service.uuid
        setSessionState(SessionState.SUBSCRIBED)
        updateDevice(connection, device)
    }

    /**
     * *Description:* Method for stopping the BleKeyGattServer.
     *
     * @return TRUE if the BleKeyGattServer was stopped without any problems.
     */
    override fun stop(): Boolean {
        // Always returns true; with no server open it changes nothing.
        val gattServer = this.gattServer
        if (gattServer != null) {
            gattServer.close()
            this.gattServer = null
            // The device session ends with the server, so a restarted server accepts a new device
            this.connection?.channel?.close()
            this.connection = null
            _callback = null
            serviceUuid = null
            characteristicUuid = null
            // The key store is reset only when a server was actually closed.
            getKeyStore().reset()
        }
        return true
    }

    /**
     * *Description:* Method for retrieving the characteristic belonging to the device currently
     * communicated with and call the sendNotification method.
     *
     * @param data Data to be transmitted to the connected device.
     * @return TRUE if the characteristic was written successfully.
     */
    override fun writeCharacteristic(address: String, data: ByteArray): Boolean {
        val server = this.gattServer
        val connection = this.connection
        // Returns false without sending unless a server is open, a session exists, the address
        // matches the session and the device info reports a subscription.
        return if (server == null || connection == null || address != connection.deviceInfo.address() || !connection.deviceInfo.isSubscribed()) {
            false
        } else {
            // Looks the characteristic up again on the server using the UUIDs cached in
            // subscribeDevice.
            val characteristic = server.getService(serviceUuid)
                .getCharacteristic(characteristicUuid)
            sendNotification(server, connection.device, characteristic, data)
        }
    }

    /**
     * *Description:* Method used when a device sends data.
     *
     * @param data The data sent by the connected device.
     */
    fun receiveData(device: BluetoothDevice, data: ByteArray) {
        val connection = this.connection
        if (connection == null || device.address != connection.device.address) {
            return
        }
        // For each write from the peer: the channel buffer is reset, the session takes this device
        // object, the data goes to the channel, and transmitData answers if the channel is then
        // ready.
        connection.channel.resetBuffer()
        updateDevice(connection, device)
        connection.channel.receive(data)
        transmitData(connection.channel, device.address)
    }

    /**
     * Ready channel: state TRANSMIT and its next data are sent as a notification, with the send
     * result ignored. Otherwise RECEIVE, waiting for the next write from the device.
     */
    private fun transmitData(channel: KeyChannel, address: String) {
        if (channel.isReady()) {
            setSessionState(SessionState.TRANSMIT)
            val data = channel.nextData()
            writeCharacteristic(address, data)
        } else {
            setSessionState(SessionState.RECEIVE)
        }
    }

    /**
     * Keeps deviceInfo and channel and stores the BluetoothDevice object from the latest event.
     */
    private fun updateDevice(connection: DeviceSession, device: BluetoothDevice) {
        this.connection = connection.copy(device = device)
    }

    /**
     * The field and the key store are updated together so they always hold the same state.
     */
    private fun setSessionState(state: SessionState) {
        this._sessionState = state
        getKeyStore().setState(_sessionState)
    }


    /**
     * Returns the current session if it belongs to [device]; otherwise logs an error and calls [method].
     */
    private fun validateSession(message: String, device: BluetoothDevice, method: () -> Nothing): DeviceSession {
        // method returns Nothing, so it must throw or otherwise never return; that is why the code
        // after each check can treat connection as a non-null session whose address matches
        // device.
        val connection = this.connection
        if (connection !is DeviceSession) {
            logger.error(
                message + u3acu3c3u3acu3c3u3c3u3acu3ac.И0418И0418ИИ0418(
                    "",
                    (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c699742.toInt()).toChar(),
                    (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185ee1).toChar()
                )
            )
            method.invoke()
        }
        // Logs both the given and the stored address before calling method.
        if (device.address != connection.device.address) {
            logger.error(
                u3acu3c3u3acu3c3u3c3u3acu3ac.И041804180418ИИ0418(
                    "",
                    (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c6997da.toInt()).toChar(),
                    (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c6997a5.toInt()).toChar(),
                    (u3aeu3b4u3aeu3aeu3aeu3aeu3ae.ЭЭЭ042DЭЭ042D() xor 0x7563d).toChar()
                ) + device.address + u3acu3c3u3acu3c3u3c3u3acu3ac.И041804180418ИИ0418(
                    "",
                    (u3aeu3b4u3aeu3aeu3aeu3aeu3ae.ЭЭЭ042DЭЭ042D() xor 0x7567e).toChar(),
                    (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d295.toInt()).toChar(),
                    (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c699730.toInt()).toChar()
                ) + connection.device.address
            )
            method.invoke()
        }
        return connection
    }

}
