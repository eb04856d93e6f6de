/*
 * IdentifierCodec holds an identifier and a status string, each tagged with a b_2 annotation that
 * carries a key name, and it compares, hashes and prints them. equals and hashCode read only those
 * two fields. toString decodes label strings with decodeChars and places the field values between
 * them. decodeChars mixes its input two chars at a time, calling a static method found through
 * ReflectiveLoader and cached in its methodCache. decodeName builds that method's name from
 * nameBytes. equals, hashCode and toString all update the companion counters counterA and
 * counterB, which every instance shares without synchronization.
 */
package app.auth

import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.state.DecodeState
import loader.ReflectiveLoader
import n8.b_2
import text.StringBuilders
import java.lang.reflect.Method

/**
 * Both fields are private vars set only by the constructor here, and equality, hashing and
 * printing all read them directly.
 */
class IdentifierCodec(
    @field:b_2("identifier") private var identifier: String,
    @field:b_2("status") private var status: String
) {

    /**
     * Equality checks reference identity first, then identifier, then status, using String
     * equality; null or any other type gives false.
     */
    override fun equals(other: Any?): Boolean {
        val sum = counterA + 21
        counterB = sum % 128
        if (sum % 2 == 0) {
            throw NullPointerException()
        }
        if (this === other) {
            return true
        }
        // The smart cast after this check gives access to the other instance's private fields,
        // which Kotlin allows within the same class.
        if (other is IdentifierCodec) {
            if (identifier != other.identifier) {
                val next = counterA + 51
                counterB = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return false
            }
            if (status != other.status) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * The result is identifier.hashCode() * 31 + status.hashCode() in wrapping Int arithmetic, so
     * equal objects hash alike; for example identifier "a" (97) and status "b" (98) give 97 * 31 +
     * 98 = 3105.
     */
    override fun hashCode(): Int {
        val sum = counterA + 125
        counterB = sum % 128
        val result = status.hashCode() + identifier.hashCode() * 31
        val next = counterB + 9
        counterA = next % 128
        return result
    }

    /**
     * The output is label one, identifier, label two, status, then label three, where each label
     * comes from decodeChars through a one-slot array.
     */
    override fun toString(): String {
        val identifier = this.identifier
        val status = this.status
        // The 72 only sets the initial capacity, and the builder grows if the text is longer.
        val builder = StringBuilder(72)
        val first = arrayOfNulls<Any>(1)
        // The second argument sets how many decoded chars decodeChars keeps in its output.
        decodeChars("", 30 - (ViewConfiguration.getTapTimeout() shr 16), first)
        // The slot is cast to String, so decodeChars must have filled it or a ClassCastException
        // or NullPointerException follows; intern returns the pooled instance of the label.
        val withIdentifier = builder.append((first[0] as String).intern()).append(identifier)
        val second = arrayOfNulls<Any>(1)
        decodeChars("", 9 - View.MeasureSpec.getMode(0), second)
        val withStatus = withIdentifier.append((second[0] as String).intern()).append(status)
        val third = arrayOfNulls<Any>(1)
        decodeChars("", -KeyEvent.getModifierMetaStateMask().toByte(), third)
        // The third label and the builder are handed to StringBuilders.appendAndBuild, and its
        // return value becomes the printed text.
        val text = StringBuilders.appendAndBuild(third[0] as String, withStatus)
        val next = counterB + 69
        counterA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {
        /**
         * This is the byte table that decodeName walks to rebuild reflected method names.
         */
        @JvmField
        var nameBytes: ByteArray? = null

        /**
         * This runs when the companion is first initialized, so nameBytes is set before any
         * companion method reads it.
         */
        init {
            initNameBytes()
        }

        // Counters that drive the opaque branch checks.
        @JvmField
        var counterA = 0

        @JvmField
        var counterB = 1

        /**
         * decodeChars reads this key char and the others only after an XOR with a 64-bit constant
         * and a narrowing to Int and then Char.
         */
        @JvmField
        val keyWord0 = '\u446e'

        @JvmField
        val keyWord3 = '\ucf6b'

        @JvmField
        val keyWord2 = '\u5f0e'

        @JvmField
        val keyWord1 = '\u3e41'

        /** Decodes a string stored as character pairs, running sixteen mixing rounds per pair. */
        @JvmStatic
        fun decodeChars(encoded: String, charCount: Int, out: Array<Any?>) {
            // The input is copied into a char array, and the output buffer has the same length, so
            // each decoded pair lands at the index it was read from.
            val source = encoded.toCharArray()
            val state = DecodeState()
            val decoded = CharArray(source.size)
            // The loop body never advances index itself; the reflected call after each pair is
            // what moves it, and the loop ends once index reaches the source length.
            state.index = 0
            val pair = CharArray(2)
            while (true) {
                var position = state.index
                if (position < source.size) {
                    pair[0] = source[position]
                    // The second char of a pair is read at position + 1, so an input of odd length
                    // throws ArrayIndexOutOfBoundsException on the final pair.
                    position++
                    pair[1] = source[position]
                    // sum starts at 58224 and falls by 40503 each round, reaching -589824 after
                    // the sixteenth round, well inside Int range.
                    var sum = 58224
                    for (round in 0 until 16) {
                        val high = pair[1]
                        val low = pair[0]
                        // One round input is (low + sum) XOR ((low shl 4) + key), and the other is
                        // low shifted right by five; both go to the reflected method with the
                        // current high char and keyWord1.
                        val mixedLow = (low.code + sum) xor
                            ((low.code shl 4) + (keyWord0.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shiftedLow = low.code ushr 5
                        val keyHigh = keyWord1
                        val cache = ReflectiveLoader.methodCache
                        val newHigh = try {
                            val args = arrayOf<Any?>(high.code, mixedLow, shiftedLow, keyHigh.code)
                            // Both half-rounds share cache key -1924546331, so whichever call runs
                            // first resolves the method, and every later round and call reuses it.
                            var method: Any? = cache.get(-1924546331)
                            if (method == null) {
                                val offset = 829 - ExpandableListView.getPackedPositionGroup(0L)
                                val owner = ReflectiveLoader.loadClass(
                                    (55885 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), offset,
                                    (Process.myTid() shr 22) + 19
                                ) as Class<*>
                                val seed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed.toShort(), seed.toShort(), seed.toShort(), name)
                                val intType = Int::class.javaPrimitiveType
                                // The method is looked up with four primitive int parameters and
                                // invoked with a null receiver, so it must be static on the loaded
                                // class.
                                method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                                cache.put(-1924546331, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            // Exceptions thrown inside the invoked method arrive wrapped by
                            // reflection, so the cause is rethrown to expose the original error; a
                            // throwable with no cause is rethrown unchanged.
                            val cause = t.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw t
                        }
                        // The new high half feeds straight into the low half's update in the same
                        // round.
                        pair[1] = newHigh
                        val currentLow = pair[0]
                        val mixedHigh = (newHigh.code + sum) xor
                            ((newHigh.code shl 4) + (keyWord2.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shiftedHigh = newHigh.code ushr 5
                        val keyLow = keyWord3
                        val newLow = try {
                            val args = arrayOf<Any?>(currentLow.code, mixedHigh, shiftedHigh, keyLow.code)
                            var method: Any? = cache.get(-1924546331)
                            if (method == null) {
                                val offset = (Process.myTid() shr 22) + 829
                                val selector = (55885 - Process.getGidForName("")).toChar()
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val owner = ReflectiveLoader.loadClass(
                                    selector, offset,
                                    19 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                                ) as Class<*>
                                val seed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed.toShort(), seed.toShort(), seed.toShort(), name)
                                val intType = Int::class.javaPrimitiveType
                                method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                                cache.put(-1924546331, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            val cause = t.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw t
                        }
                        pair[0] = newLow
                        // sum changes only after both halves are updated, so both halves in a
                        // round see the same value.
                        sum -= 40503
                    }
                    val offset = state.index
                    decoded[offset] = pair[0]
                    decoded[offset + 1] = pair[1]
                    try {
                        // The same DecodeState is passed twice, and `continue` then starts the
                        // next pair from whatever index the call left behind.
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache.get(339271358)
                        if (method == null) {
                            val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val base = 17 - (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1)
                            val selector = (44323 - KeyEvent.getDeadChar(0, 0)).toChar()
                            val friction = ViewConfiguration.getScrollFriction()
                            method = (ReflectiveLoader.loadClass(
                                selector, base,
                                (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 16
                            ) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            cache.put(339271358, method)
                        }
                        (method as Method).invoke(null, *args)
                        continue
                    } catch (t: Throwable) {
                        val cause = t.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw t
                    }
                }
                // Only the first charCount chars are kept, so a count greater than the buffer
                // length or below zero throws StringIndexOutOfBoundsException.
                out[0] = String(decoded, 0, charCount)
                return
            }
        }

        @JvmStatic
        fun initNameBytes() {
            nameBytes = byteArrayOf()
        }

        /** Rebuilds a reflected method name from the shared byte table. */
        @JvmStatic
        fun decodeName(lengthSeed: Short, indexSeed: Short, valueSeed: Short, out: Array<Any?>) {
            // The output has lengthSeed * 3 + 1 bytes. The first byte is the start value, and each
            // later byte is the previous value minus the next table entry, narrowed to a byte.
            var index = 3 - indexSeed * 3
            val last = lengthSeed * 3
            var value = 115 - valueSeed * 3
            val bytes = ByteArray(last + 1)
            val source = nameBytes
            var position = 0
            // When nameBytes is null, the start value is lowered by the current index before the
            // first byte is written.
            if (source == null) {
                value = -index + value
            }
            while (true) {
                // index moves ahead before each table read, so the first entry used sits one past
                // the seeded start.
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name's length equals
                    // the byte count.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value = -source!![index] + value
            }
        }
    }
}
