/*
 * Handles broadcasts by telling one static listener whether the active network uses Wi-Fi,
 * cellular or Ethernet. onReceive gets a system service name from decodeString, fetches the
 * ConnectivityManager with it, and passes the result of isConnected to the listener. Without a
 * listener it only updates counters. stepCounter and branchCounter are mod-128 counters shared by
 * all methods, and their parity picks branches and decides some thrown exceptions. decodeString
 * maps keyChars and keyValue through methods found by reflection whose names come from decodeName
 * and nameBytes, so the companion init must run initNameBytes and initTables first.
 */
package com.selbevia.origo.network.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ExpandableListView
import com.protection.crypto.CharCursor
import loader.ReflectiveLoader
import java.lang.reflect.Method

/**
 * Holds no instance state. Everything it reads is in the companion, so every instance reports to
 * the same listener.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    /**
     * A fun interface, so a lambda can be assigned to listener.
     */
    fun interface ConnectivityCallback {
        fun onConnectivityChanged(isConnected: Boolean)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // After init, stepCounter is 79, so step is 118. That value is even, so nothing is thrown
        // and branchCounter becomes 118.
        val step = stepCounter + 39
        branchCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        // Reading listener once into a local keeps the null check and the call on the same object
        // even if the field changes.
        val callback = listener
        if (callback != null) {
            val counter = branchCounter
            stepCounter = (counter + 87) % 128
            val next = counter + 13
            stepCounter = next % 128
            val serviceName: Any?
            if (next % 2 == 0) {
                val cpuTime = Process.getElapsedCpuTime()
                val offset = 25385 shl (if (cpuTime < 1L) -1 else if (cpuTime == 1L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(offset, out)
                serviceName = out[0]
            } else {
                val cpuTime = Process.getElapsedCpuTime()
                val offset = 128 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(offset, out)
                serviceName = out[0]
            }
            // Both casts throw if the decoded name yields something other than a
            // ConnectivityManager.
            val systemService = context.getSystemService((serviceName as String).intern())
            val connected = isConnected(systemService as ConnectivityManager)
            stepCounter = (branchCounter + 123) % 128
            callback.onConnectivityChanged(connected)
            return
        }
        // With no listener, only this counter changes.
        branchCounter = (stepCounter + 37) % 128
    }

    companion object {
        /**
         * Single shared callback. While it is null, onReceive skips the service lookup entirely.
         */
        @JvmField
        var listener: ConnectivityCallback? = null

        /**
         * Substitution table. decodeString maps a copy of it char by char, then indexes that copy
         * with each encoded byte plus offset.
         */
        @JvmField
        var keyChars: CharArray? = null

        /**
         * Goes through a reflective Int method to produce the mask that is subtracted from every
         * looked-up char.
         */
        @JvmField
        var keyValue = 0

        @JvmField
        var strictMode = false

        /**
         * When true, decodeString reads the encoded bytes from last to first. This is the only
         * path that returns a string.
         */
        @JvmField
        var reverseDecode = false

        @JvmField
        var nameBytes: ByteArray? = null

        /**
         * decodeString tests (seed+57)%2. Seed 0 gives 57, which is odd, so decoding goes ahead.
         */
        @JvmField
        val seed: Int

        /**
         * Each update of the two counters is taken mod 128, so both stay in 0 to 127.
         */
        @JvmField
        var branchCounter = 0

        @JvmField
        var stepCounter = 0

        /**
         * initNameBytes and initTables run before any decode. The final step sets stepCounter to
         * 79, the value onReceive starts from.
         */
        init {
            initNameBytes()
            seed = 0
            branchCounter = 0
            stepCounter = 1
            initTables()
            val step = branchCounter + 79
            stepCounter = step % 128
        }

        @JvmStatic
        fun initTables() {
            // decodeString reads these on every call, and calling initTables again restores them.
            keyValue = 1717511349
            strictMode = true
            keyChars = charArrayOf()
            reverseDecode = true
        }

        // Checks the transports of the active network.
        @JvmStatic
        fun isConnected(manager: ConnectivityManager): Boolean {
            // The transports are checked in order. Wi-Fi or cellular returns true at once.
            val step = stepCounter + 25
            branchCounter = step % 128
            val activeNetwork: Network? = manager.activeNetwork
            if (activeNetwork == null) {
                val next = branchCounter + 49
                stepCounter = next % 128
                return false
            }
            // Missing capabilities for the active network count as disconnected.
            val capabilities = manager.getNetworkCapabilities(activeNetwork) ?: return false
            var connected = true
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true
            }
            // A network with any other transport alone gives false.
            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return false
            }
            // Trace from a fresh onReceive: stepCounter is 3, so next is 74, which is even, and
            // connected stays true. state then becomes 171, which is odd, so no exception is
            // thrown, stepCounter is 43, and the result is true.
            val next = stepCounter + 71
            var state = next % 128
            branchCounter = state
            if (next % 2 != 0) {
                connected = false
            }
            state += 97
            stepCounter = state % 128
            if (state % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return connected
        }

        // Decodes an obfuscated string into out[0].
        @JvmStatic
        fun decodeString(offset: Int, out: Array<Any?>) {
            if ((seed + 57) % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            // The input is decoded as one char per byte, and its length sets the output length.
            val bytes = "".toByteArray(Charsets.ISO_8859_1)
            val cursor = CharCursor()
            var table = keyChars
            // A mapped copy is built on every call, so keyChars itself is never modified.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val value = table[index]
                    mapped[index] = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-2026366502)
                        if (method == null) {
                            val classOffset = TextUtils.indexOf("", '0', 0) + 1140
                            val classId = (Color.alpha(0) + 30530).toChar()
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            val type = ReflectiveLoader.loadClass(
                                classId,
                                classOffset,
                                21 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
                            ) as Class<*>
                            val zero: Byte = 0
                            val same = zero
                            val name = arrayOfNulls<Any>(1)
                            decodeName(same, same.toInt(), zero.toShort(), name)
                            method = type.getMethod(name[0] as String, Integer.TYPE)
                            cache.put(-2026366502, method)
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            val key = keyValue
            val mask = try {
                val cache = ReflectiveLoader.methodCache
                var method = cache.get(183707916)
                if (method == null) {
                    val classOffset = 692 - (Process.myTid() shr 22)
                    val type = ReflectiveLoader.loadClass(
                        Drawable.resolveOpacity(0, 0).toChar(),
                        classOffset,
                        19 - (KeyEvent.getMaxKeyCode() shr 16)
                    ) as Class<*>
                    val zero: Byte = 0
                    val three = (zero + 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName((three - 3).toByte(), three.toInt(), zero.toShort(), name)
                    method = type.getMethod(name[0] as String, Integer.TYPE)
                    cache.put(183707916, method)
                }
                (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Output char i comes from byte last-i, so the input is read in reverse. Each byte
            // plus offset indexes the mapped table, and mask is subtracted from that char. Bytes
            // are signed, so bytes above 127 index below offset.
            if (reverseDecode) {
                cursor.length = bytes.size
                val chars = CharArray(cursor.length)
                cursor.position = 0
                // cursor.position moves only through the reflective call below, which receives the
                // cursor as both arguments.
                while (cursor.position < cursor.length) {
                    val position = cursor.position
                    val last = cursor.length - 1
                    chars[position] = (table!![bytes[last - position] + offset].code - mask).toChar()
                    // Moves the cursor on to the next character.
                    try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-772263404)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val classOffset = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 1062
                            val type = ReflectiveLoader.loadClass(
                                (ImageFormat.getBitsPerPixel(0) + 13860).toChar(),
                                classOffset,
                                19 - KeyEvent.getDeadChar(0, 0)
                            ) as Class<*>
                            val zero: Byte = 0
                            val two = (zero + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName((two - 2).toByte(), two.toInt(), zero.toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache.put(-772263404, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Reached only on the reverseDecode path.
                out[0] = String(chars)
                return
            }
            if (strictMode) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }

        // Rebuilds a method name from the running sum of the name bytes.
        @JvmStatic
        fun decodeName(base: Byte, start: Int, shift: Short, out: Array<Any?>) {
            // index starts at 4 minus twice shift, and the buffer has 1-3*base bytes. Every caller
            // here passes base 0, so the name is one byte and the loop returns before reading the
            // table.
            var index = 4 - shift * 2
            val scaled = base * 3
            var value = 111 - start
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            val table = nameBytes
            // With no table, index moves on by one and the start value is shifted by last.
            if (table == null) {
                index++
                value = last + value
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = table!![index]
                index++
                value += delta
            }
        }

        @JvmStatic
        fun initNameBytes() {
            nameBytes = byteArrayOf()
        }
    }
}
