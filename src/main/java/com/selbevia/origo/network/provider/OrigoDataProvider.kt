/*
 * Reports the outcome of redeeming an issuance token and builds label pairs whose text is produced
 * at run time. notifyRedeemResult maps an HTTP status to an error code and hands it, with either
 * the parsed provisioning response or the raw body, to a RedeemCallback through
 * CallbackDispatcher. buildInfoPairs takes its keys from decodeSeeded and two of its values from
 * decodeMixed. Both routines return their string through a one-element out array, and they call
 * helper methods found by reflection and cached by integer id in ReflectiveLoader.methodCache.
 * Method names come from decodeBytes, which reads keyBytes, so init must assign keyBytes first;
 * the counter fields are shared mutable state that every call shifts modulo 128.
 */
package com.selbevia.origo.network.provider

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.api.MobileKeysManager
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.strings.cipher.DecodeState
import com.strings.cipher.IndexHolder
import okhttp3.Response
import json.JsonMapper
import loader.ReflectiveLoader
import java.lang.reflect.Method

object OrigoDataProvider {

    /**
     * These constants are combined with mask in decodeMixed and with a fixed value in
     * decodeSeeded; only their bit patterns matter, not their meaning as numbers.
     */
    const val xorIntKey: Int = -1699719012
    const val xorCharKey: Char = '\u589c'
    const val xorLongKeyA: Long = 421635932379232422L
    const val xorLongKeyB: Long = -7072523918143427976L

    /**
     * Assigned once by initKeyBytes from init; decodeBytes reads it from index start + 5 onward.
     */
    @JvmField
    var keyBytes: ByteArray? = null

    /**
     * decodeCounter and decodeStep are rewritten in turn by decodeMixed and decodeSeeded; % 128
     * keeps each non-negative sum in 0..127.
     */
    @JvmField
    var decodeCounter: Int = 0

    @JvmField
    var decodeStep: Int = 1

    /**
     * callCounter and callStep play the same role for notifyRedeemResult and buildInfoPairs.
     */
    @JvmField
    var callCounter: Int = 0

    @JvmField
    var callStep: Int = 1

    /**
     * Runs on first access to the object, so keyBytes is assigned before any decodeBytes call.
     */
    init {
        initKeyBytes()
    }

    /**
     * On status 201 the callback gets the deserialized body; on any other status it gets
     * bodyString as s. The error code always comes from
     * origoApiErrorCodeForRedeemIssuanceToken(responseCode).
     */
    @JvmStatic
    fun notifyRedeemResult(callback: RedeemCallback, responseCode: Int, response: Response?, bodyString: String?) {
        // With callStep = 1, entry = 6 and callCounter becomes 6.
        val entry = callStep + 5
        callCounter = entry % 128
        // 201 Created: the body carries the provisioning response
        if (responseCode == 201) {
            // An odd sum throws, so the 201 path continues only while callStep is odd; for
            // example, callStep 1 gives 2, which passes.
            val branch = callStep + 1
            callCounter = branch % 128
            if (branch % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // A null response returns without invoking the callback, so the caller gets no result
            // on this path.
            if (response == null) return
            // serializeNulls is set on the mapper before build(), so the built encoder carries it.
            val jsonEncoder = JsonMapper().apply { serializeNulls = true }.build()
            // The body is read once into a string; body!! throws if the response has no body.
            val u = response.body!!.string()
            val result = jsonEncoder.fromJson(OrigoProvisionResponse::class.java, u) as OrigoProvisionResponse
            // The parsed object is passed as response, and s keeps its empty default.
            RedeemCallback.CallbackDispatcher.dispatch(callback, OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(responseCode), result)
            // For example, callCounter 2 gives exit 77, so callStep becomes 77.
            val exit = callCounter + 75
            callStep = exit % 128
            return
        }
        // Non-201 path: response stays at its null default, and bodyString!! throws if the caller
        // passed null.
        val code = OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(responseCode)
        RedeemCallback.CallbackDispatcher.dispatch(
            callback,
            code,
            s = bodyString!!
        )
    }

    @JvmStatic
    fun buildInfoPairs(): ArrayList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()

        val threadTime = SystemClock.currentThreadTimeMillis()
        // Turns the sign of threadTime into a count: any time ≥ 0 gives 0, exactly -1 gives 1, and
        // anything below -1 gives 2.
        val firstCount = 1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
        val firstKeyOut = arrayOfNulls<Any>(1)
        decodeSeeded("", firstCount, firstKeyOut)
        val firstKey = (firstKeyOut[0] as String).intern()
        val firstValue = MobileKeysManager.getInstance().getLabel()
        list.add(Pair(firstKey, firstValue))

        // The shift by 22 gives 0 for any thread id below 4194304.
        val secondCount = Process.myTid() shr 22
        val secondKeyOut = arrayOfNulls<Any>(1)
        decodeSeeded("", secondCount, secondKeyOut)
        val secondKey = (secondKeyOut[0] as String).intern()
        val complexValue = TypedValue.complexToFloat(0)
        // complexToFloat(0) is 0.0f, so the comparison term is 0 and the char code is 38692.
        val secondChar = (38692 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toChar()
        // indexOf over an empty range finds nothing and returns -1, so the offset is 0.
        val secondOffset = TextUtils.indexOf("", '0', 0, 0) + 1
        val secondValueOut = arrayOfNulls<Any>(1)
        decodeMixed(secondChar, secondOffset, "", "", secondValueOut)
        val secondValue = (secondValueOut[0] as String).intern()
        list.add(Pair(secondKey, secondValue))

        // Shifting by 24 keeps only the top byte of the cache size; sizes under 16777216 give 0.
        val thirdCount = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
        val thirdKeyOut = arrayOfNulls<Any>(1)
        decodeSeeded("", thirdCount, thirdKeyOut)
        val thirdKey = (thirdKeyOut[0] as String).intern()
        val thirdChar = (TextUtils.indexOf("", "") + 47484).toChar()
        val thirdOffset = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
        val thirdValueOut = arrayOfNulls<Any>(1)
        decodeMixed(thirdChar, thirdOffset, "", "", thirdValueOut)
        val thirdValue = (thirdValueOut[0] as String).intern()
        list.add(Pair(thirdKey, thirdValue))

        // An even sum throws, so the method returns only when callCounter is even; for example, 0
        // gives 11, which is odd and sets callStep to 11.
        val check = callCounter + 11
        callStep = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return list
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun decodeMixed(keyChar: Char, offset: Int, key: String, encoded: String, out: Array<Any?>) {
        val start = decodeCounter + 3
        decodeStep = start % 128
        val encodedChars = encoded.toCharArray()
        val branch = decodeStep + 71
        decodeCounter = branch % 128
        // An odd branch throws, so decoding proceeds only when decodeStep is even.
        if (branch % 2 != 0) {
            key.toCharArray()
            throw NullPointerException()
        }
        val keyChars = key.toCharArray()
        val tableChars = "".toCharArray()
        val state = IndexHolder()
        val keyCopy = CharArray(keyChars.size)
        val table = CharArray(tableChars.size)
        // The loop mutates these copies at nextIndex, so they carry state from one char to the
        // next.
        System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
        System.arraycopy(tableChars, 0, table, 0, tableChars.size)
        keyCopy[0] = (keyCopy[0].code xor keyChar.code).toChar()
        table[2] = (table[2].code + offset.toChar().code).toChar()
        val decoded = CharArray(encodedChars.size)
        state.index = 0
        while (state.index < encodedChars.size) {
            val loopStep = decodeStep + 41
            decodeCounter = loopStep % 128
            // methods resolved through the loader are cached by id
            val cache = ReflectiveLoader.methodCache as HashMap<Any, Any>
            val tableIndex: Int
            try {
                var method = cache.get(257907309)
                if (method == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    // The length of a zero vector is 0.0f, so classId is 647.
                    val classId = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 647
                    val holder = ReflectiveLoader.loadClass(
                        (MotionEvent.axisFromString("") + 22489).toChar(), classId,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 19
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // The method name is itself produced by decodeBytes, so it depends on
                    // keyBytes.
                    decodeBytes(minusOne, zero.toShort(), (minusOne + 1).toByte().toShort(), name)
                    method = holder.getMethod(name[0] as String, Any::class.java)
                    cache.put(257907309, method)
                }
                tableIndex = (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Reflection wraps helper exceptions in InvocationTargetException; rethrowing the
                // cause surfaces the helper's own exception, or e itself when there is no cause.
                throw e.cause ?: e
            }
            val nextIndex: Int
            try {
                var method = cache.get(-389344561)
                if (method == null) {
                    val classId = (ViewConfiguration.getScrollBarSize() shr 8) + 17
                    method = (ReflectiveLoader.loadClass(
                        (44323 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(), classId,
                        TextUtils.indexOf("", '0') + 18
                    ) as Class<*>).getMethod("", Any::class.java)
                    cache.put(-389344561, method)
                }
                nextIndex = (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // state.index % 4 means only the first four chars of keyCopy feed mixedKey.
            val mixedKey = keyCopy[state.index % 4].code * 32718
            val tableChar = table[tableIndex]
            try {
                var method = cache.get(-589121595)
                if (method == null) {
                    val classId = 768 - View.MeasureSpec.getSize(0)
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val holder = ReflectiveLoader.loadClass(
                        (52458 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(), classId,
                        18 - ExpandableListView.getPackedPositionType(0L)
                    ) as Class<*>
                    val minusOne: Byte = -1
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(minusOne, 7, (minusOne + 1).toByte().toShort(), name)
                    method = holder.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java)
                    cache.put(-589121595, method)
                }
                (method as Method).invoke(null, state, mixedKey, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixedNext = keyCopy[nextIndex].code * 32718
            val tableNext = table[tableIndex]
            val mixedChar: Char
            try {
                var method = cache.get(1004593538)
                if (method == null) {
                    val classId = (ViewConfiguration.getWindowTouchSlop() shr 8) + 1370
                    val holder = ReflectiveLoader.loadClass(
                        Color.green(0).toChar(), classId,
                        16 - TextUtils.lastIndexOf("", '0', 0, 0)
                    ) as Class<*>
                    method = holder.getMethod("", Int::class.java, Int::class.java)
                    cache.put(1004593538, method)
                }
                mixedChar = (method as Method).invoke(null, mixedNext, tableNext.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Writes back into table and keyCopy, so later iterations read the updated values.
            table[nextIndex] = mixedChar
            val keyValue = state.value
            keyCopy[nextIndex] = keyValue
            val pos = state.index
            // The unsigned literal is reinterpreted bit-for-bit as a signed Long.
            val mask = 0xe138e47d9ab0589cUL.toLong()
            // Before the final XOR, the int term is cut to 32 bits and the char term to 16 bits;
            // the result keeps only its low 16 bits as the output char.
            decoded[pos] = ((keyValue.code xor encodedChars[pos].code).toLong() xor
                    (xorLongKeyA xor mask) xor
                    (xorIntKey.toLong() xor mask).toInt().toLong() xor
                    (xorCharKey.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
            // The loop ends when index reaches the encoded length, so an empty input yields an
            // empty string without calling any helper.
            state.index = pos + 1
            val endStep = decodeCounter + 53
            decodeStep = endStep % 128
        }
        out[0] = String(decoded)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun decodeSeeded(encoded: String, count: Int, out: Array<Any?>) {
        var step = decodeStep
        val branch = step + 19
        decodeCounter = branch % 128
        // An odd sum throws, so decoding proceeds only when decodeStep is even; decodeCounter is
        // then recomputed from decodeStep + 95.
        if (branch % 2 != 0) {
            throw NullPointerException()
        }
        step += 95
        decodeCounter = step % 128
        val chars = encoded.toCharArray()
        val state = DecodeState()
        val seed = xorLongKeyB
        // The seed is XORed with a fixed value before prepare; the buffer's first four chars act
        // as a repeating key for the rest.
        val buffer = DecodeState.prepare(0xc4484fd203232644UL.toLong() xor seed, chars, count)
        state.index = 4
        while (state.index < buffer.size) {
            val pos = state.index
            state.offset = pos - 4
            val offset = state.offset
            // Each char is XORed with one of the four prefix chars, chosen by pos % 4; for
            // example, pos 6 uses buffer[2].
            val mixed = (buffer[pos].code xor buffer[pos % 4].code).toLong()
            val offsetLong = offset.toLong()
            val cache = ReflectiveLoader.methodCache as HashMap<Any, Any>
            val decodedChar: Char
            try {
                var method = cache.get(276012118)
                if (method == null) {
                    val classId = (ViewConfiguration.getJumpTapTimeout() shr 16) + 213
                    val holder = ReflectiveLoader.loadClass(
                        (ExpandableListView.getPackedPositionChild(0L) + 57914).toChar(), classId,
                        26 - KeyEvent.keyCodeFromString("")
                    ) as Class<*>
                    val minusOne: Byte = -1
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(minusOne, 10, (minusOne + 1).toByte().toShort(), name)
                    method = holder.getMethod(name[0] as String, Long::class.java, Long::class.java, Long::class.java)
                    cache.put(276012118, method)
                }
                // Receives the mixed value, the zero-based output offset (pos - 4) and the seed.
                decodedChar = (method as Method).invoke(null, mixed, offsetLong, seed) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            buffer[pos] = decodedChar
            try {
                var method = cache.get(679598407)
                if (method == null) {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val classId = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 1240
                    method = (ReflectiveLoader.loadClass(
                        Color.green(0).toChar(), classId,
                        17 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache.put(679598407, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four prefix chars; a buffer of n chars yields a string of n - 4.
        out[0] = String(buffer, 4, buffer.size - 4)
    }

    @JvmStatic
    fun initKeyBytes() {
        keyBytes = byteArrayOf()
    }

    @JvmStatic
    fun decodeBytes(start: Byte, base: Short, count: Short, out: Array<Any?>) {
        var keyIndex = start + 4
        var value = base + 107
        val length = count * 3 + 1
        val bytes = ByteArray(length)
        val source = keyBytes
        var pos = 0
        if (source == null) {
            value = keyIndex + -length
        }
        while (true) {
            val next = pos + 1
            bytes[pos] = value.toByte()
            keyIndex++
            if (next == length) {
                // each byte becomes one char with a zero high byte
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            value += -source!![keyIndex]
            pos = next
        }
    }

    interface RedeemCallback {
        fun onRedeemResult(code: OrigoMobileKeysApiErrorCode, response: Any? = null, s: String = "")

        /**
         * Forwards all three arguments unchanged; the defaults let callers omit response or s.
         */
        object CallbackDispatcher {
            @JvmStatic
            fun dispatch(callback: RedeemCallback, code: OrigoMobileKeysApiErrorCode, response: Any? = null, s: String = "") {
                callback.onRedeemResult(code, response, s)
            }
        }
    }

    interface BooleanCallback {
        fun onResult(result: Boolean)
    }
}
