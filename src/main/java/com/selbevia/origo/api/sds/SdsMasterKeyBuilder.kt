/*
 * Derives a key alias string when the class is constructed and uses it to create an AES256-GCM
 * master key with androidx.security's MasterKey.Builder. The constructor first gets a length from
 * a static method that is looked up by reflection and cached in ReflectiveLoader.cache. If that
 * length is -1, it recomputes the length from a byte of keyBytes. It then fills a StringBuilder
 * with one character produced by a second reflected call on a DecodeState3, followed by characters
 * read backwards from keyBytes, each added to the previous one. Reflected method names come from
 * myGet, which reads the companion's emptyBytes table. flowCounter and flowState are shared
 * companion counters that are rewritten along the way.
 */
package com.selbevia.origo.api.sds

import android.app.Application
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.security.crypto.MasterKey
import com.decoding.state.DecodeState3
import java.lang.reflect.Method
import kotlin.math.sign
import loader.ReflectiveLoader

/**
 * Class responsible to create master key.
 */
class SdsMasterKeyBuilder(application: Application) {

    init {
        // Each value mixes a literal with a platform call on fixed arguments; they feed the
        // reflected calls and the per-character transform further down.
        val charOffset = (48 - AndroidCharacter.getMirror('0').code).toShort()
        val appendSeed = (ViewConfiguration.getPressedStateDuration() shr 16) + 831811761
        val xorByte = (TextUtils.lastIndexOf("", '0') + 1).toByte()
        val lengthArgument = -17 - ExpandableListView.getPackedPositionGroup(0L)
        val startArgument = ExpandableListView.getPackedPositionType(0L) + 1568129622
        val seed = keySeed
        val state = DecodeState3()
        val builder = StringBuilder()

        // Methods are resolved through the loader and cached by key.
        var length = try {
            // The two ints go to a static two-int method whose Int result becomes the alias
            // length; -1 means the length must be read from keyBytes instead.
            val args = arrayOf<Any?>(lengthArgument, seed)
            val cache = ReflectiveLoader.cache
            // Cache key -1649818114 is shared with the lookup of startArgument and offset below,
            // so whichever call runs first resolves the method and the other reuses it.
            var method = cache[-1649818114]
            if (method == null) {
                val classIndex = 1199 - Color.red(0)
                val classKey = TextUtils.getCapsMode("", 0, 0).toChar()
                val uptimeMillis = SystemClock.uptimeMillis()
                val loaded = ReflectiveLoader.loadClass(classKey, classIndex, 21 - uptimeMillis.sign) as Class<*>
                val zero: Byte = 0
                val nameOut = arrayOfNulls<Any>(1)
                // With minut 0, myGet builds a one-byte name and returns before it ever reads the
                // table.
                myGet(zero, (zero - 1).toByte(), zero.toShort(), nameOut)
                val name = nameOut[0] as String
                method = loaded.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                cache[-1649818114] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps what the target throws in InvocationTargetException, so its
            // cause is rethrown to surface the original exception; failures without a cause, such
            // as a failed lookup, propagate unchanged.
            throw e.cause ?: e
        }

        val negative: Boolean
        // A -1 from the reflected call selects the branch that takes the real length from
        // keyBytes; negative also adds 1 to the start index later on.
        if (length == -1) {
            val step = flowCounter + 119
            flowState = step % 128
            val parity = step % 2
            negative = true
        } else {
            negative = false
        }

        val offset = offsetSeed
        val encoded = keyBytes
        if (negative) {
            val decoded: ByteArray?
            if (encoded != null) {
                val size = encoded.size
                decoded = ByteArray(size)
                for (position in 0 until size) {
                    val value = encoded[position]
                    val byteValue = try {
                        val args = arrayOf<Any?>(value.toInt())
                        val cache = ReflectiveLoader.cache
                        var method = cache[1171720152]
                        if (method == null) {
                            val classIndex = 346 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                            val loaded = ReflectiveLoader.loadClass(
                                (54150 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(), classIndex,
                                TextUtils.lastIndexOf("", '0') + 28
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            myGet(zero, (zero - 1).toByte(), 51, nameOut)
                            method = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[1171720152] = method
                        }
                        (method as Method).invoke(null, *args) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = byteValue
                }
            } else {
                decoded = encoded
            }
            // Same two-int method as the length call, now given startArgument and offset, yielding
            // the position in keyBytes of the byte that holds the length; it must lie within
            // keyBytes.
            val index = try {
                val args = arrayOf<Any?>(startArgument, offset)
                val cache = ReflectiveLoader.cache
                var method = cache[-1649818114]
                if (method == null) {
                    val classIndex = 1199 - (Process.myTid() shr 22)
                    val loaded = ReflectiveLoader.loadClass(
                        View.combineMeasuredStates(0, 0).toChar(), classIndex,
                        20 - KeyEvent.normalizeMetaState(0)
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    myGet(zero, (zero - 1).toByte(), zero.toShort(), nameOut)
                    val name = nameOut[0] as String
                    method = loaded.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-1649818114] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Only the low eight bits survive each toByte, so the length is the byte sum of
            // (keyBytes[index] xor mask) and (seed xor mask), sign-extended; a sum of 0x80 or more
            // wraps negative and leaves the alias empty.
            length = ((encoded!![index].toLong() xor XOR_MASK).toInt().toByte() +
                    (seed.toLong() xor XOR_MASK).toInt()).toByte().toInt()
        }

        // A length of zero or less skips all character building, so alias becomes the empty
        // string.
        if (length > 0) {
            val step = flowCounter + 39
            var stepState = step % 128
            flowState = stepState
            val parity = step % 2
            // Start of the backward read, e.g. if the two int terms sum to 10 and length is 4,
            // start is 12, and state.index becomes 13 when the length came from keyBytes.
            val start = startArgument + length - 2 + (offset.toLong() xor XOR_MASK).toInt()
            val extra: Int
            if (negative) {
                stepState += 27
                flowCounter = stepState % 128
                val nextParity = stepState % 2
                extra = 1
            } else {
                extra = 0
            }
            state.index = start + extra
            val mask = keyMask
            // The reflected method gets the state, appendSeed, keyMask and the builder, and must
            // return a StringBuilder; the first alias character is whatever it leaves in
            // state.current.
            val appended = try {
                val args = arrayOf<Any?>(state, appendSeed, mask, builder)
                val cache = ReflectiveLoader.cache
                var method = cache[-986246764]
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val classIndex = 1042 - elapsedRealtimeNanos.sign
                    val loaded = ReflectiveLoader.loadClass(
                        ((ViewConfiguration.getTouchSlop() shr 8) + 40755).toChar(), classIndex,
                        20 - ((Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>
                    // The method-name seed is the negated second byte of emptyBytes, so emptyBytes
                    // needs at least two entries here.
                    val nameSeed = (-emptyBytes!![1]).toByte()
                    val zero: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    myGet(zero, (zero - 1).toByte(), nameSeed.toShort(), nameOut)
                    val name = nameOut[0] as String
                    method = loaded.getMethod(
                        name, Any::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Any::class.java
                    )
                    cache[-986246764] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (appended as StringBuilder).append(state.current)
            // Storing previous makes the first character read in the loop relative to the one just
            // appended.
            state.previous = state.current

            val plain: ByteArray?
            if (encoded != null) {
                val copyStep = flowState + 65
                flowCounter = copyStep % 128
                val copyParity = copyStep % 2
                val size = encoded.size
                plain = ByteArray(size)
                for (position in 0 until size) {
                    plain[position] = (encoded[position].toLong() xor XOR_MASK).toInt().toByte()
                }
            } else {
                plain = encoded
            }
            // available is true exactly when keyBytes is non-null; the loop throws
            // NullPointerException before any read when it is false.
            val available: Boolean
            if (plain != null) {
                val checkStep = flowCounter + 87
                flowState = checkStep % 128
                val checkParity = checkStep % 2
                available = true
            } else {
                available = false
            }

            // Remaining characters are read backwards from the encoded bytes.
            state.count = 1
            // count starts at 1 because the reflected call supplied the first character, so the
            // alias ends up length characters long; for length 3 the loop reads keyBytes[start]
            // then keyBytes[start-1], leaving state.index at start-2.
            while (state.count < length) {
                val loopStep = flowCounter + 13
                flowState = loopStep % 128
                if (loopStep % 2 == 0) {
                    val trap = 44 / 0
                    if (!available) {
                        state.index--
                        throw NullPointerException()
                    }
                } else if (!available) {
                    state.index--
                    throw NullPointerException()
                }
                val value = (encoded!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                // Each character is the previous one plus ((byte + charOffset) as a byte, xor
                // xorByte), a running sum, e.g. previous 'A' (65) plus a term of 1 gives 'B'.
                state.current = (state.previous.code + ((value + charOffset).toByte().toInt() xor xorByte.toInt())).toChar()
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }

        val alias = builder.toString()
        val endStep = flowCounter + 23
        flowState = endStep % 128
        if (endStep % 2 == 0) {
            throw NullPointerException()
        }
        // intern returns the pooled copy of the alias string before it is handed to the builder.
        val keyAlias = alias.intern()
        // MasterKey.Builder.build creates the key in the Android Keystore under this alias if
        // absent; the constructor keeps no reference to the result.
        val keyBuilder = MasterKey.Builder(application, keyAlias)
        keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        keyBuilder.build()
    }

    /**
     * Constants, counters and tables shared by every instance; declaration order matters because
     * each initializer runs in sequence.
     */
    companion object {

        // 0xd37dc2c151063f45 as a signed long
        private const val XOR_MASK: Long = -0x2c823d3eaef9c0bbL

        @JvmField
        var emptyBytes: ByteArray? = null

        /**
         * Runs before flowCounter and keyBytes are initialized, so emptyBytes is already set when
         * myGet is first used.
         */
        init {
            InitEmptyKey()
        }

        @JvmField
        var flowCounter: Int = 0

        @JvmField
        var flowState: Int = 1

        /**
         * keySeed and offsetSeed are XORed with XOR_MASK before use, in the length and start
         * computations.
         */
        const val keySeed: Int = 1359363925
        const val offsetSeed: Int = -208796945

        @JvmField
        val keyBytes: ByteArray? = byteArrayOf()

        const val keyMask: Int = -1620201237

        @JvmStatic
        fun InitEmptyKey() {
            emptyBytes = byteArrayOf()
        }

        /**
         * Builds a string of minut*2+1 bytes into rippleVersion[0]: the first byte is 118 - tlv,
         * plus flag+4 when the table is null, and each later byte adds table[flag+4+k] to the
         * previous one, e.g. minut 1 and flag -1 read table[4] and table[5].
         */
        @JvmStatic
        fun myGet(minut: Byte, flag: Byte, tlv: Short, rippleVersion: Array<Any?>) {
            var index = flag + 4
            var value = 118 - tlv
            val last = minut * 2
            val bytes = ByteArray(last + 1)
            val table = emptyBytes
            var position: Int
            if (table == null) {
                position = 0
                value = index + value
            } else {
                position = 0
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte one-to-one to a char 0–255, so no byte value is
                    // lost or merged.
                    rippleVersion[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val next = table!![index]
                position++
                value = next + value
            }
        }
    }
}
