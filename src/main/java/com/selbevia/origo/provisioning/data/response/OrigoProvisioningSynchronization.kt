/*
 * Holds five synchronization settings of a provisioning response as a mutable, Serializable data
 * class, with its own equals, hashCode and toString. equals and hashCode use the same five fields
 * in the same order, so equal instances hash alike. toString has no label text in the code: for
 * each field it has decodeString put a label into a one-element array, then appends that label and
 * the field value, and it ends with a closing label. decodeString reads tables and counters kept
 * in the companion object, whose init block sets them when the class is initialized. It looks up
 * its helper methods through ReflectiveLoader and caches each Method under a fixed int key.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoding.state.DecodeState3
import java.io.Serializable
import java.lang.reflect.Method
import loader.ReflectiveLoader
import n8.b_2

/**
 * [OrigoProvisioningSynchronization] holds the synchronization properties of a provisioning response.
 *
 * @property syncType the type of synchronization, serialized as `type`.
 * @property readInterval the read interval.
 * @property frequency the frequency.
 * @property retryAttempt the number of retry attempts.
 * @property retryInterval the interval between retries.
 *
 * @constructor Create [OrigoProvisioningSynchronization] with specified properties.
 */
data class OrigoProvisioningSynchronization(

    @b_2("type") var syncType: String,
    @b_2("readInterval") var readInterval: Long,
    @b_2("frequency") var frequency: Long,
    @b_2("retryAttempt") var retryAttempt: Int,
    @b_2("retryInterval") var retryInterval: Long
) : Serializable {

    /**
     * Checks for the same reference first, then checks the type, then compares the fields in
     * declaration order and returns false at the first difference. syncType is compared with
     * String equality and the numbers are compared by value, so a copy with the same values is
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is OrigoProvisioningSynchronization) {
            return false
        }

        val otherOrigoSync = other as OrigoProvisioningSynchronization

        if (syncType != otherOrigoSync.syncType) {
            return false
        }
        if (readInterval != otherOrigoSync.readInterval) {
            return false
        }
        if (frequency != otherOrigoSync.frequency) {
            return false
        }
        if (retryAttempt != otherOrigoSync.retryAttempt) {
            return false
        }
        if (retryInterval != otherOrigoSync.retryInterval) {
            return false
        }

        return true
    }

    /**
     * Combines the field hashes with the multiplier 31, in the same order that equals checks them,
     * and adds retryAttempt as its own Int. Example: if readInterval, frequency, retryAttempt and
     * retryInterval are all 0, each Long hash is 0 and the result is syncType.hashCode() times
     * 923521 (31 to the fourth), wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = syncType.hashCode()
        result = 31 * result + readInterval.hashCode()
        result = 31 * result + frequency.hashCode()
        result = 31 * result + retryAttempt
        result = 31 * result + retryInterval.hashCode()
        return result
    }

    /**
     * Copies the fields into locals, then runs six similar blocks. Each block computes an addend,
     * a seed, a mask, a length key and an index key from literals and from platform calls with
     * fixed arguments. decodeString then fills a one-element array with a label, which the block
     * appends. These arguments decide which characters come out, so changing any literal or call
     * changes the label. 188 is only the builder's starting capacity.
     */
    override fun toString(): String {
        val syncType = this.syncType
        val readInterval = this.readInterval
        val frequency = this.frequency
        val retryAttempt = this.retryAttempt
        val retryInterval = this.retryInterval
        val builder = StringBuilder(188)

        val typeAddend = (-1 - ExpandableListView.getPackedPositionChild(0L)).toShort()
        val typeFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // complexToFraction(0, ...) returns 0.0, so the sign expression picks 0 and typeSeed is
        // -1371556178. In the same way, Color.blue(0) and Color.alpha(0) are 0, so typeLengthKey
        // is -5 and typeIndexKey is 854943168.
        val typeSeed = (if (typeFraction > 0.0f) 1 else if (typeFraction == 0.0f) 0 else -1) - 1371556178
        val typeMask = (-117 - Drawable.resolveOpacity(0, 0)).toByte()
        val typeLengthKey = Color.blue(0) - 5
        val typeIndexKey = 854943168 - Color.alpha(0)
        val typeLabel = arrayOfNulls<Any>(1)
        decodeString(typeAddend, typeSeed, typeMask, typeLengthKey, typeIndexKey, typeLabel)
        // The label is cast to String and interned before the field is appended, so a decoded
        // value that is not a String fails this cast.
        builder.append((typeLabel[0] as String).intern()).append(syncType)

        val uptimeMillis = SystemClock.uptimeMillis()
        // Takes the sign of the uptime and subtracts 1. A positive uptime gives an addend of 0 and
        // an uptime of 0 gives -1.
        val readAddend = ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toShort()
        val readSeed = (ViewConfiguration.getEdgeSlop() shr 16) - 1371556213
        val readMask = (105 - KeyEvent.normalizeMetaState(0)).toByte()
        val readLengthKey = View.MeasureSpec.getSize(0) - 5
        val readIndexKey = TextUtils.getOffsetAfter("", 0) + 854943210
        val readLabel = arrayOfNulls<Any>(1)
        decodeString(readAddend, readSeed, readMask, readLengthKey, readIndexKey, readLabel)
        builder.append((readLabel[0] as String).intern()).append(readInterval)

        // Color.green(0) is 0, so this addend is 0.
        val frequencyAddend = Color.green(0).toShort()
        val frequencySeed = ImageFormat.getBitsPerPixel(0) - 1371556212
        val frequencyMask = (TextUtils.indexOf("", "", 0) - 13).toByte()
        // Shifts the thread id right by 22, so the term is 0 for thread ids below 4194304 and the
        // length key is then -5.
        val frequencyLengthKey = (Process.myTid() shr 22) - 5
        val frequencyIndexKey = 854943225 - (KeyEvent.getMaxKeyCode() shr 16)
        val frequencyLabel = arrayOfNulls<Any>(1)
        decodeString(frequencyAddend, frequencySeed, frequencyMask, frequencyLengthKey, frequencyIndexKey, frequencyLabel)
        builder.append((frequencyLabel[0] as String).intern()).append(frequency)

        val attemptAddend = (KeyEvent.getModifierMetaStateMask().toByte() + 1).toShort()
        val attemptFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val attemptSeed = -1371556213 - (if (attemptFraction > 0.0f) 1 else if (attemptFraction == 0.0f) 0 else -1)
        val attemptFloat = TypedValue.complexToFloat(0)
        // complexToFloat(0) is 0.0, so the sign term is 0 and the mask is -4.
        val attemptMask = (-4 - (if (attemptFloat > 0.0f) 1 else if (attemptFloat == 0.0f) 0 else -1)).toByte()
        val attemptLengthKey = -5 - KeyEvent.normalizeMetaState(0)
        val attemptIndexKey = 854943237 - (ViewConfiguration.getEdgeSlop() shr 16)
        val attemptLabel = arrayOfNulls<Any>(1)
        decodeString(attemptAddend, attemptSeed, attemptMask, attemptLengthKey, attemptIndexKey, attemptLabel)
        builder.append((attemptLabel[0] as String).intern()).append(retryAttempt)

        val intervalAddend = (ViewConfiguration.getJumpTapTimeout() shr 16).toShort()
        val intervalSeed = -1371556213 - ExpandableListView.getPackedPositionType(0L)
        val maxVolume = AudioTrack.getMaxVolume()
        // When getMaxVolume() is positive, the sign term is 1 and the mask is -64.
        val intervalMask = (-63 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an Int, so this
        // length key is -5, like the other blocks.
        val intervalLengthKey = Color.rgb(0, 0, 0) + 16777211
        val intervalIndexKey = View.resolveSizeAndState(0, 0, 0) + 854943252
        val intervalLabel = arrayOfNulls<Any>(1)
        decodeString(intervalAddend, intervalSeed, intervalMask, intervalLengthKey, intervalIndexKey, intervalLabel)
        builder.append((intervalLabel[0] as String).intern()).append(retryInterval)

        val closingAddend = (ViewConfiguration.getWindowTouchSlop() shr 8).toShort()
        val closingSeed = TextUtils.getCapsMode("", 0, 0) - 1371556216
        val closingMask = (105 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte()
        val closingLengthKey = -5 - (ViewConfiguration.getEdgeSlop() shr 16)
        val closingIndexKey = 854943268 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val closingLabel = arrayOfNulls<Any>(1)
        decodeString(closingAddend, closingSeed, closingMask, closingLengthKey, closingIndexKey, closingLabel)
        // The closing label is appended without being interned, and the finished string is
        // returned.
        return builder.append(closingLabel[0] as String).toString()
    }

    companion object {
        /**
         * Table entries and salts are xored with KEY before use. After toInt only KEY's low 32
         * bits count, and the byte or short conversions keep only its low 8 or 16 bits.
         */
        private const val KEY = -0x2c823d3eaef9c0bbL

        private var nameTable: ByteArray? = null

        private var nameSeed = 0

        /**
         * shortTable is read when the working copy of the byte table is null, both for the length
         * and for the following characters.
         */
        private var shortTable: ShortArray? = null

        /**
         * decodeString rewrites counterA and counterB as a step % 128. They keep their values
         * between calls, so the branches chosen depend on the order of earlier calls.
         */
        private var counterA = 0

        private var counterB = 0

        /**
         * The salts are either passed to the reflective helpers or xored with KEY and added to
         * positions and lengths.
         */
        private var lengthSalt = 0

        private var indexSalt = 0

        /**
         * encodedBytes is the byte source for both the length lookup in the -1 case and the
         * character loop. init sets it to an empty array.
         */
        private var encodedBytes: ByteArray? = null

        private var seedSalt = 0

        /**
         * initTables runs first so that nameTable exists before any decodeName call. The other
         * fields are set after it, so they hold these values when toString first runs.
         */
        init {
            initTables()
            counterA = 0
            counterB = 1
            lengthSalt = 1359363905
            indexSalt = -1676892923
            encodedBytes = byteArrayOf()
            seedSalt = 13006564
        }

        @JvmStatic
        fun initTables() {
            // decodeName builds names by adding bytes from nameTable. nameSeed is set here along
            // with it.
            nameTable = byteArrayOf()
            nameSeed = 167
        }

        // Builds a string from the encoded tables, resolving helper methods reflectively and caching them.
        @JvmStatic
        private fun decodeString(addend: Short, seed: Int, xorMask: Byte, lengthKey: Int, indexKey: Int, result: Array<Any?>) {
            // Fills result[0] with length characters. The first character comes from a reflective
            // helper that sets state.current, and the rest come from the backward loop. A length
            // of 0 or less leaves the builder empty, so the result is the empty string.
            val state = DecodeState3()
            val builder = StringBuilder()
            val lengthSaltValue = lengthSalt
            // Gets the length from a helper that takes two ints, cached under -1649818114, passing
            // lengthKey and lengthSalt. On a cache miss, ReflectiveLoader.loadClass finds the
            // class and decodeName builds the method name for getMethod. Later calls reuse the
            // cached Method.
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthSaltValue
                args[0] = lengthKey
                val cache = ReflectiveLoader.methodCache
                var method = cache[-1649818114]
                if (method == null) {
                    val position = 1199 - (ViewConfiguration.getTouchSlop() shr 8)
                    val marker = View.getDefaultSize(0, 0).toChar()
                    // Only the sign of elapsedRealtime counts: a positive value adds 1 to 19,
                    // giving 20.
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val target = ReflectiveLoader.loadClass(
                        marker,
                        position,
                        (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 19
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeName(zero.toInt(), minusOne.toShort(), (minusOne + 1).toByte(), nameHolder)
                    val name = nameHolder[0] as String
                    method = target.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-1649818114] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the helper. Rethrowing the cause lets
                // callers see the helper's own exception, and a failure with no cause, such as a
                // failed lookup, is rethrown as it is.
                throw e.cause ?: e
            }
            // A length of -1 chooses a second lookup, which reads the length from the tables
            // instead of using the helper's answer.
            val negativeLength = if (length == -1) 1 else 0
            if (negativeLength != 0) {
                val step = counterB + 103
                counterA = step % 128
                // Builds a transformed copy of encodedBytes with a helper that takes one int,
                // cached under 1171720152. Both branches resolve it under the same cache key, so
                // whichever branch runs first sets the Method for the other.
                var table = encodedBytes
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val loopStep = counterA + 89
                        counterB = loopStep % 128
                        // Both branches store the helper's byte at index. Which branch runs
                        // depends on the parity of counterA + 89.
                        if (loopStep % 2 == 0) {
                            val value = table[index]
                            val converted = try {
                                val args = arrayOf<Any?>(value.toInt())
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[1171720152]
                                if (method == null) {
                                    val position = 346 - KeyEvent.keyCodeFromString("")
                                    val target = ReflectiveLoader.loadClass(
                                        (54151 - TextUtils.indexOf("", "", 0)).toChar(),
                                        position,
                                        26 - ImageFormat.getBitsPerPixel(0)
                                    ) as Class<*>
                                    val minusOne: Byte = -1
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeName(51, minusOne.toShort(), (minusOne + 1).toByte(), nameHolder)
                                    method = target.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                    cache[1171720152] = method
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = converted
                        } else {
                            val value = table[index]
                            val converted = try {
                                val args = arrayOf<Any?>(value.toInt())
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[1171720152]
                                if (method == null) {
                                    val position = Drawable.resolveOpacity(0, 0) + 346
                                    val target = ReflectiveLoader.loadClass(
                                        (54151 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                        position,
                                        View.MeasureSpec.getSize(0) + 27
                                    ) as Class<*>
                                    val minusOne: Byte = -1
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeName(51, minusOne.toShort(), (minusOne + 1).toByte(), nameHolder)
                                    method = target.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                    cache[1171720152] = method
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = converted
                            index++
                        }
                    }
                    table = decoded
                }
                // When a table is present, the same two-int helper turns indexKey and indexSalt
                // into a position. The length is the encodedBytes byte at that position xored with
                // KEY, plus the salted lengthSalt, cut to a signed byte, so it lies in -128..127.
                if (table != null) {
                    val source = encodedBytes
                    val indexSaltValue = indexSalt
                    val position = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexSaltValue
                        args[0] = indexKey
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-1649818114]
                        if (method == null) {
                            val classPosition = 1198 - ImageFormat.getBitsPerPixel(0)
                            val marker = TextUtils.getCapsMode("", 0, 0).toChar()
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val target = ReflectiveLoader.loadClass(
                                marker,
                                classPosition,
                                21 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), minusOne.toShort(), (minusOne + 1).toByte(), nameHolder)
                            val name = nameHolder[0] as String
                            method = target.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-1649818114] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    length = ((source!![position].toLong() xor KEY).toInt().toByte()
                            + (lengthSalt.toLong() xor KEY).toInt()).toByte().toInt()
                } else {
                    // When there is no byte table, the length is read from shortTable at indexKey
                    // plus the salted indexSalt and cut to a signed short.
                    length = ((shortTable!![indexKey + (indexSalt.toLong() xor KEY).toInt()].toLong() xor KEY).toInt().toShort()
                            + (lengthSalt.toLong() xor KEY).toInt()).toShort().toInt()
                    val shortStep = counterA + 51
                    counterB = shortStep % 128
                }
            }
            if (length > 0) {
                // The start is indexKey + length - 2 plus the salted indexSalt, raised by one when
                // the length came from the -1 path. The character loop reads downward from this
                // point.
                val start = indexKey + length - 2 + (indexSalt.toLong() xor KEY).toInt()
                val extra: Int
                if (negativeLength != 0) {
                    val step = counterA + 5
                    counterB = step % 128
                    extra = 1
                } else {
                    extra = 0
                }
                state.position = start + extra
                val seedSaltValue = seedSalt
                // The first character comes from a helper with four arguments, cached under
                // -986246764, which receives state, seed, seedSalt and the builder. Its return
                // value is cast to StringBuilder and state.current is appended to it.
                val appended = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = seedSaltValue
                    args[1] = seed
                    args[0] = state
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-986246764]
                    if (method == null) {
                        val position = Color.rgb(0, 0, 0) + 16778257
                        val target = ReflectiveLoader.loadClass(
                            (40755 - KeyEvent.normalizeMetaState(0)).toChar(),
                            position,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 20
                        ) as Class<*>
                        val minusOne: Byte = -1
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeName(50, minusOne.toShort(), (minusOne + 1).toByte(), nameHolder)
                        val name = nameHolder[0] as String
                        method = target.getMethod(
                            name,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[-986246764] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                // Saving the first character as previous starts the chain that the loop below
                // extends.
                state.previous = state.current
                // Builds another working copy of encodedBytes: odd steps multiply each byte by a
                // fixed constant and even steps xor it with KEY. Later code only checks whether
                // this copy is null, and the loop reads encodedBytes and shortTable directly.
                var table = encodedBytes
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val step = counterB + 41
                        counterA = step % 128
                        if (step % 2 != 0) {
                            decoded[index] = (table[index] * -3207193224074084539L).toInt().toByte()
                        } else {
                            decoded[index] = (table[index].toLong() xor KEY).toInt().toByte()
                        }
                    }
                    table = decoded
                }
                var charIndex: Int
                val fromBytes: Int
                // fromBytes makes the loop read encodedBytes when the copy exists and shortTable
                // when it does not. Both paths start at character index 1 because index 0 is
                // already in the builder.
                if (table != null) {
                    val step = counterA + 65
                    counterB = step % 128
                    charIndex = 1
                    fromBytes = 1
                } else {
                    charIndex = 1
                    fromBytes = 0
                }
                // Each further character is derived from the previous one, reading the tables backwards.
                while (true) {
                    state.index = charIndex
                    if (state.index >= length) {
                        break
                    }
                    if (fromBytes != 0) {
                        // Example: with a previous char of 'A' (65), a value of 3 after the xor,
                        // an addend of 0 and a mask of 1, (3 + 0) xor 1 = 2, so the next char is
                        // 'C' (67). The value plus addend is cut to a byte first, and toChar wraps
                        // the sum into 0..65535.
                        val value = (encodedBytes!![state.position--].toLong() xor KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + addend).toByte().toInt() xor xorMask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + addend).toShort().toInt() xor xorMask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    charIndex = state.index + 1
                }
            }
            // When length is 0 or less the builder is empty, so the result is the empty string.
            result[0] = builder.toString()
        }

        // Builds the name of a reflectively resolved method from the name table.
        @JvmStatic
        private fun decodeName(base: Int, offset: Short, count: Byte, result: Array<Any?>) {
            // Writes count * 3 + 1 bytes. The first byte is 118 - base, and each later byte adds
            // the next nameTable byte, starting at index offset + 5. Every call in decodeString
            // passes a count of 0, so the loop stores a single byte and returns before it reads
            // nameTable.
            var value = 118 - base
            val last = count * 3
            val table = nameTable
            var position = offset + 4
            val nameBytes = ByteArray(last + 1)
            var index = -1
            // When nameTable is null, the first byte is offset + 4 + count * 3 instead.
            if (table == null) {
                value = position + last
                index = -1
            }
            while (true) {
                index++
                position++
                nameBytes[index] = value.toByte()
                if (index == last) {
                    // The String(bytes, hibyte) constructor with a hibyte of 0 turns each byte
                    // into a char with that low byte, so negative bytes become chars 128..255.
                    result[0] = java.lang.String(nameBytes, 0).toString()
                    return
                }
                // Adding a byte promotes the sum to Int, so value can leave the byte range. Only
                // its low 8 bits are stored on the next write.
                value += table!![position]
            }
        }
    }
}
