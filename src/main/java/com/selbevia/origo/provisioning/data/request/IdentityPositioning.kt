/*
 * IdentityPositioning holds two string properties and builds its toString text from three labels
 * that the companion's decodeString produces at run time. decodeString reads encoded elements from
 * the shared codeBytes or codeShorts, XORs them with XOR_KEY, and calls helper methods loaded
 * through ReflectiveLoader. Each loaded Method is stored in ReflectiveLoader.methodCache under a
 * fixed integer key, so a later call with the same key skips loading the class again. decodeName
 * builds those helpers' method names from nameBytes. All companion state is shared by every
 * instance and every call.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import builders.StringBuilds
import com.strings.decode.DecodeState3
import loader.ReflectiveLoader
import n8.b_2
import text.StringAppends
import java.lang.reflect.Method

/**
 * Both annotated properties are constructor parameters, so they alone drive the generated equals,
 * hashCode and copy.
 */
data class IdentityPositioning (@field:b_2("type") var type: String, @field:b_2("sdkVersion") var sdkVersion: String) {

    /**
     * Each field value is passed to StringAppends.appendPair together with a decoded label, and a
     * third decoded piece is passed with the builder to StringBuilds.appendAndBuild to give the
     * result.
     */
    override fun toString(): String {
        val type = this.type
        val sdkVersion = this.sdkVersion
        val builder = StringBuilder(71)
        val typeDelta = (55 - TextUtils.getCapsMode("", 0, 0)).toShort()
        val typeSeed = Gravity.getAbsoluteGravity(0, 0) - 44272521
        val typeMask = TextUtils.getCapsMode("", 0, 0).toByte()
        val typeLength = TextUtils.getOffsetAfter("", 0) - 81
        // Color.argb(0, 0, 0, 0) is 0, so typeOffset is -709792082.
        val typeOffset = Color.argb(0, 0, 0, 0) - 709792082
        StringAppends.appendPair(decodeString(typeDelta, typeSeed, typeMask, typeLength, typeOffset), builder, type)
        val versionDelta = (-29 - TextUtils.indexOf("", "", 0, 0)).toShort()
        val versionSeed = TextUtils.getOffsetBefore("", 0) - 44272550
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        // currentThreadTimeMillis is never below zero, so the sign check yields 0 or 1; the mask
        // is 1 only when the thread time reads 0, and 0 otherwise.
        val versionMask = (1 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toByte()
        val versionLength = -81 - Drawable.resolveOpacity(0, 0)
        val versionOffset = View.resolveSize(0, 0) - 709792057
        StringAppends.appendPair(decodeString(versionDelta, versionSeed, versionMask, versionLength, versionOffset), builder, sdkVersion)
        val endDelta = (TextUtils.getCapsMode("", 0, 0) - 17).toShort()
        val minVolume = AudioTrack.getMinVolume()
        // AudioTrack.getMinVolume returns 0.0f, so the sign term is 0 and endSeed is -44272553.
        val endSeed = -44272553 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val endMask = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toByte()
        val uptimeMillis = SystemClock.uptimeMillis()
        // While uptime is positive the sign term is 1, so endLength is -81, the same value
        // typeLength and versionLength reach.
        val endLength = -80 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
        val endOffset = -709792044 - ExpandableListView.getPackedPositionType(0L)
        return StringBuilds.appendAndBuild(decodeString(endDelta, endSeed, endMask, endLength, endOffset), builder)
    }

    companion object {
        // 0xd37dc2c151063f45
        private const val XOR_KEY = -0x2c823d3eaef9c0bbL

        /**
         * These mutable fields are read by every decodeString and decodeName call, and nothing
         * shown writes them.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 185
        private var codeShorts: ShortArray? = null
        /**
         * lengthKey and offsetKey are passed unchanged to helpers, but are XORed with XOR_KEY
         * wherever decodeString uses them in its own arithmetic.
         */
        private var lengthKey = 1359363861
        private var offsetKey = 2068360727
        private var codeBytes: ByteArray? = byteArrayOf()
        private var builderKey = 1403368599

        /**
         * Decodes an obfuscated string with the help of reflectively resolved helper methods.
         */
        private fun decodeString(delta: Short, seed: Int, mask: Byte, lengthSeed: Int, offset: Int): String {
            // The length comes from a helper given lengthSeed and lengthKey. If the helper returns
            // -1, the length is read from the encoded arrays instead. A positive length then
            // starts a backward walk that builds each character from the one before it.
            val state = DecodeState3()
            val builder = StringBuilder()
            val lengthKey = lengthKey
            var length: Int
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKey
                args[0] = lengthSeed
                val cache = ReflectiveLoader.methodCache
                var method = cache[-1649818114]
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val classOffset = 1199 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    val cls = ReflectiveLoader.loadClass(ExpandableListView.getPackedPositionType(0L).toChar(), classOffset,
                            20 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>
                    val zero: Byte = 0
                    val name = decodeName(51, zero.toShort(), zero.toShort())
                    method = cls.getMethod(name, Integer.TYPE, Integer.TYPE)
                    cache[-1649818114] = method
                }
                length = (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, so the
                // cause is rethrown to give callers the helper's own exception.
                throw t.cause ?: t
            }
            val noLength = if (length == -1) 1 else 0
            // The condition is true only when noLength is 1, that is when the helper returned -1.
            if ((noLength xor 1) == 0) {
                // Every byte goes through a one-int helper into a new array. Only the local bytes
                // is replaced; codeBytes is not written.
                var bytes = codeBytes
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    for (index in 0 until size) {
                        val value = bytes[index]
                        val mappedValue: Byte
                        try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[1171720152]
                            if (method == null) {
                                val classOffset = 346 - View.MeasureSpec.makeMeasureSpec(0, 0)
                                val cls = ReflectiveLoader.loadClass(((android.os.Process.myTid() shr 22) + 54151).toChar(), classOffset,
                                        KeyEvent.normalizeMetaState(0) + 27) as Class<*>
                                val zero: Byte = 0
                                method = cls.getMethod(decodeName(zero.toShort(), zero.toShort(), zero.toShort()), Integer.TYPE)
                                cache[1171720152] = method
                            }
                            mappedValue = (method as Method).invoke(null, *args) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mapped[index] = mappedValue
                    }
                    bytes = mapped
                }
                // With codeBytes present, a helper given offset and offsetKey picks the element
                // index. Otherwise codeShorts is indexed at offset plus the unmasked offsetKey.
                // Either way, the element XOR XOR_KEY plus the unmasked lengthKey is truncated to
                // byte or short, so the length can come out zero or negative.
                if (bytes != null) {
                    val source = codeBytes
                    val offsetKey = offsetKey
                    val sourceIndex: Int
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offsetKey
                        args[0] = offset
                        val cache = ReflectiveLoader.methodCache
                        // This is the same cache key as the first lookup, so whichever lookup runs
                        // first fills the cache for both.
                        var method = cache[-1649818114]
                        if (method == null) {
                            val classOffset = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1199
                            val cls = ReflectiveLoader.loadClass(TextUtils.indexOf("", "", 0, 0).toChar(), classOffset,
                                    20 - Color.alpha(0)) as Class<*>
                            val zero: Byte = 0
                            val name = decodeName(51, zero.toShort(), zero.toShort())
                            method = cls.getMethod(name, Integer.TYPE, Integer.TYPE)
                            cache[-1649818114] = method
                        }
                        sourceIndex = (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    length = ((source!![sourceIndex].toLong() xor XOR_KEY).toInt().toByte()
                            + (this.lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    length = ((codeShorts!![offset + (this.offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort()
                            + (this.lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // When length is zero or negative the builder stays empty and an empty string is
            // returned.
            if (length > 0) {
                // Reading goes downward from this index. For example, offset 10, length 5, an
                // unmasked offsetKey of 3 and noLength 1 give 10 + 5 - 2 + 3 + 1 = 17.
                state.index = offset + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + noLength
                val builderKey = builderKey
                val result: Any?
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = builderKey
                    args[1] = seed
                    args[0] = state
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-986246764]
                    if (method == null) {
                        val classOffset = 1040 - TextUtils.indexOf("", '0')
                        val cls = ReflectiveLoader.loadClass(((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 40755).toChar(),
                                classOffset, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 20) as Class<*>
                        // nameSeed 185 AND 7 is 1, so the helper name comes from decodeName(1, 0,
                        // 0).
                        val first = (nameSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = decodeName(first.toShort(), second.toShort(), second.toShort())
                        method = cls.getMethod(name, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
                        cache[-986246764] = method
                    }
                    result = (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = codeBytes
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    for (index in 0 until size) {
                        mapped[index] = (bytes[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = mapped
                }
                // The choice between the byte path and the short path is made once, from whether
                // codeBytes is null, and holds for the whole loop.
                val useBytes = if (bytes != null) 1 else 0
                state.count = 1
                // count starts at 1 because the first character is already appended, so the loop
                // adds length - 1 characters.
                while (state.count < length) {
                    if (useBytes != 0) {
                        val value = (codeBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is a running sum: previous code plus ((element + delta),
                        // truncated, XOR mask). For example, previous 65, element 3, delta 2 and
                        // mask 0 give 70. The byte truncation wraps a sum of 130 to -126 before
                        // the XOR.
                        state.current = (state.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (codeShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        // The short path works the same way but truncates to 16 bits, so sums wrap
                        // only past 32767.
                        state.current = (state.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        /**
         * Decodes the name of a reflectively resolved helper method.
         */
        private fun decodeName(seed: Short, shift: Short, count: Short): String {
            // The output has count * 4 + 1 characters. The first is seed + 67, and each later one
            // subtracts the next nameBytes element starting at index 4 - shift * 3.
            val last = count * 4
            var index = 4 - shift * 3
            var value = seed + 67
            val source = nameBytes
            val out = ByteArray(last + 1)
            var position = -1
            // When nameBytes is null, value becomes index minus value and the start index moves up
            // by one. With count 0 the loop returns before reading source.
            if (source == null) {
                value = index + -value
                index++
                position = -1
            }
            while (true) {
                position++
                out[position] = value.toByte()
                // The loop returns right after filling the last slot, which is why out was sized
                // last + 1.
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                // value can leave the byte range, but only its low eight bits are kept when it is
                // written to out.
                value += -source!![index]
                index++
            }
        }
    }
}
