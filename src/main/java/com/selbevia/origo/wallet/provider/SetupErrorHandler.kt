/*
 * Turns a setup error response header into at most one outcome: a new provisioning attempt or a
 * single onSetupError callback with a SetupStatus. handleSetupError checks the header's sub-status
 * code against status strings that decodeString rebuilds from the companion's char table. Each
 * char passes through reflective helpers that are cached in ReflectiveLoader.methodCache.
 * decodeBytes supplies some helper method names from the byte table set in the companion's init,
 * and all companion state is shared across instances.
 */
package com.selbevia.origo.wallet.provider

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.protection.runtime.IndexCounter
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import kotlin.math.sign
import loader.ReflectiveLoader

/**
 * The header is held in a Ref.ObjectRef, so handleSetupError reads whatever element the reference
 * holds when it runs. A null element or a null callback is handled there, not rejected here.
 */
class SetupErrorHandler(
    private val response: Ref.ObjectRef<ResponseHeader>,
    private val impl: OrigoMobileKeysImpl,
    private val callback: OrigoEndPointSetupCallback?
) {
    companion object {
        // Tables used to decode the status-code strings
        private var bytes: ByteArray? = null

        init {
            initKey()
        }

        private const val hashSeed: Long = 4827639921067038141L
        private var stateSeed: Int = 1
        private var state: Int = 0
        /**
         * Source chars for decodeString. A call reads indices offset through offset + length - 1,
         * so every offset and length built in handleSetupError must stay inside this table.
         */
        private val part: CharArray = charArrayOf()

        private fun initKey() {
            bytes = byteArrayOf()
        }

        // Decodes a string from [part] through helper methods resolved by reflection.
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // Neither loop body increments the counter. The step helper gets the counter as both
            // arguments, so each loop ends only once that call moves index to length.
            val counter = IndexCounter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val source = part[offset + position]
                val cache = ReflectiveLoader.methodCache
                val mixed = try {
                    // Each helper Method is looked up once and kept in the shared cache under a
                    // fixed int key, so later calls skip class loading and name decoding.
                    var method = cache[-719734517]
                    if (method == null) {
                        val classIndex = 923 - View.MeasureSpec.getMode(0)
                        val type = ReflectiveLoader.loadClass(
                            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                            classIndex,
                            20 - TextUtils.getOffsetAfter("", 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // The method name comes from decodeBytes, so this lookup depends on the
                        // byte table that initKey sets.
                        decodeBytes(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-719734517] = method
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause so the helper's own exception surfaces rather than the
                    // reflection wrapper; an error with no cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                // The char's position, as a long, goes to the combining helper together with the
                // mixed value, hashSeed and the key's code.
                val index = counter.index.toLong()
                val decoded = try {
                    var method = cache[-1040197129]
                    if (method == null) {
                        val classIndex = TextUtils.lastIndexOf("", '0') + 1
                        val type = ReflectiveLoader.loadClass(
                            (KeyEvent.normalizeMetaState(0) + 13594).toChar(),
                            classIndex,
                            View.MeasureSpec.getSize(0) + 17
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = type.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[-1040197129] = method
                    }
                    (method as Method).invoke(null, mixed, index, hashSeed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = decoded
                try {
                    var method = cache[-1536256189]
                    if (method == null) {
                        val classIndex = 1138 - TextUtils.lastIndexOf("", '0', 0)
                        val type = ReflectiveLoader.loadClass(
                            (KeyEvent.keyCodeFromString("") + 30530).toChar(),
                            classIndex,
                            19 - android.os.Process.getGidForName("")
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1536256189] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // Keeps the low 16 bits: toInt drops the upper 32, and toChar drops the upper 16
                // of what remains. So 0x100000041 becomes 0x41, the char 'A'.
                chars[position] = values[position].toInt().toChar()
                try {
                    val cache = ReflectiveLoader.methodCache
                    // Uses the same cache key as the first pass, so once that pass has run at
                    // least once this lookup is skipped and both passes share one Method.
                    var method = cache[-1536256189]
                    if (method == null) {
                        val classIndex = KeyEvent.getDeadChar(0, 0) + 1139
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectiveLoader.loadClass(
                            (30531 - elapsedRealtime.sign).toChar(),
                            classIndex,
                            19 - TextUtils.lastIndexOf("", '0', 0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1536256189] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        // Decodes a method name from [bytes]; each byte becomes one char.
        private fun decodeBytes(first: Int, second: Int, third: Int, out: Array<Any?>) {
            // Each selector is scaled by 3. The value of third fixes the last index, so the result
            // holds third * 3 + 1 bytes, which is one byte when third is 0.
            val last = third * 3
            // With a table set, the first byte is second * 3 + 100, for example 103 for second 1,
            // and reading begins at table index first * 3 + 4.
            var value = second * 3 + 100
            var position = first * 3 + 4
            val result = ByteArray(last + 1)
            val table = bytes
            var index = 0
            // Without a table, the start moves by one and the first value drops by last. With
            // third 0, the loop returns before reading the table at all.
            if (table == null) {
                position++
                value -= last
            }
            while (true) {
                // Each byte is the running value, and each later byte subtracts the next table
                // entry from it, with toByte keeping only the low 8 bits.
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 turns each byte into the char with the same unsigned code, so the
                    // name has one char per byte.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val step = table!![position]
                position++
                value -= step
                index = next
            }
        }
    }

    /**
     * The checks run in a fixed order. A null header gives UNKNOWN_ERROR, and a code equal to the
     * first decoded string restarts provisioning. Any other code clears the stored environment and
     * is mapped to a SetupStatus, falling back to UNKNOWN_ERROR.
     */
    fun handleSetupError() {
        val element = response.element
        if (element != null) {
            stateSeed = (state + 29) % 128

            val subStatusCode = element.subStatusCode

            val initKeyChar = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
            val initOffset = ViewConfiguration.getLongPressTimeout() shr 16
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val initLength = 19 - elapsedCpuTime.sign
            val initCode = arrayOfNulls<Any>(1)
            // The decoder's key, offset and length come from platform calls at run time, so the
            // comparison below can succeed only when they select the char-table slice holding that
            // code.
            decodeString(initKeyChar, initOffset, initLength, initCode)

            // Kotlin == on strings is equals, so the match does not rely on interning. This check
            // runs before clearLastStoredEnvironment, so the restart path keeps the stored
            // environment.
            if (subStatusCode == (initCode[0] as String).intern()) {
                impl.initProvision()
                return
            }

            impl.clearLastStoredEnvironment()

            // The hashCode picks at most one branch, which then compares full strings because
            // different strings can share a hash. A mismatch falls through to UNKNOWN_ERROR.
            when (subStatusCode.hashCode()) {
                -1343109392 -> {
                    val key = (KeyEvent.keyCodeFromString("") + 62327).toChar()
                    val maxVolume = AudioTrack.getMaxVolume()
                    // The offset is 19 minus the sign of the max volume, for example 18 when the
                    // volume is positive.
                    val offset = 19 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val length = zoomControlsTimeout.sign + 23
                    val code = arrayOfNulls<Any>(1)
                    decodeString(key, offset, length, code)
                    // This branch returns whether or not a callback exists, so a matched code is
                    // never also reported as UNKNOWN_ERROR.
                    if (subStatusCode == (code[0] as String).intern()) {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED))
                        }
                        return
                    }
                }

                -773349283 -> {
                    val key = (KeyEvent.keyCodeFromString("") + 57969).toChar()
                    val offset = MotionEvent.axisFromString("") + 85
                    val length = (KeyEvent.getMaxKeyCode() shr 16) + 22
                    val code = arrayOfNulls<Any>(1)
                    decodeString(key, offset, length, code)
                    if (subStatusCode == (code[0] as String).intern()) {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_ISSUANCE_TOKEN))
                        }
                        return
                    }
                }

                194310720 -> {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val key = (53177 - elapsedRealtime.sign).toChar()
                    val offset = -16777174 - Color.rgb(0, 0, 0)
                    val length = 22 - KeyEvent.getDeadChar(0, 0)
                    val code = arrayOfNulls<Any>(1)
                    decodeString(key, offset, length, code)
                    if (subStatusCode == (code[0] as String).intern()) {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.INVALID_APPLICATION_ID))
                            return
                        }
                        state = (stateSeed + 81) % 128
                        return
                    }
                    stateSeed = (state + 33) % 128
                }

                334958011 -> {
                    val key = View.getDefaultSize(0, 0).toChar()
                    val offset = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 106
                    val length = 22 - View.resolveSize(0, 0)
                    val code = arrayOfNulls<Any>(1)
                    decodeString(key, offset, length, code)
                    if (subStatusCode == (code[0] as String).intern()) {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.ISSUANCE_TOKEN_EXPIRED))
                            return
                        }
                        state = (stateSeed + 103) % 128
                        return
                    }
                }

                1512995736 -> {
                    val key = View.MeasureSpec.getMode(0).toChar()
                    val offset = TextUtils.getOffsetAfter("", 0) + 64
                    val length = 20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    val code = arrayOfNulls<Any>(1)
                    decodeString(key, offset, length, code)
                    // Like the other branches, a match returns with or without a callback, and a
                    // mismatch falls through to the fallback.
                    if (subStatusCode == (code[0] as String).intern()) {
                        if (callback != null) {
                            callback.onSetupError(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNSUPPORTED_REQUEST))
                            return
                        }
                        state = (stateSeed + 37) % 128
                        return
                    }
                }
            }

            // Reached when no branch matched, including a hash hit whose decoded string differs.
            if (callback != null) {
                callback.onSetupError(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR))
            }
        } else if (callback != null) {
            // A missing header is reported the same way but without clearing the stored
            // environment, since that call sits only in the non-null branch.
            callback.onSetupError(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR))
        }
    }
}
