/*
 * Wraps one account identifier string in a data class whose getter, equals, hashCode and toString
 * also advance two shared companion counters, tickHead and tickTail, kept modulo 128 and tested
 * for parity before most returns. toString builds its text by decoding two labels with
 * decodeString, which writes each result into a one-element out array, then places the id between
 * them through FieldAppender and StringBuilders. decodeString maps characters through methods that
 * ReflectiveLoader loads once and caches under fixed integer keys, and decodeBytes produces the
 * names of those methods. initConstants runs from the companion init block, so emptyBytes is
 * already non-null when decoding starts.
 */
package app.auth

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.IndexCursor
import format.FieldAppender
import loader.ReflectiveLoader
import n8.b_2
import text.StringBuilders
import java.lang.reflect.Method

data class AccountId(
    @field:b_2("id")
    private val id: String
) {
    fun getId(): String {
        // Counter step: with tickTail at its initial 1, step is 36 and tickHead becomes 36; the
        // parity of step then picks the branch.
        val step = tickTail + 35
        tickHead = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return id
    }

    /**
     * Equality depends only on id; an identical reference returns before any counter is touched.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AccountId) {
            // On this path tickHead is updated first and tickTail is then derived from it, so the
            // two counters change in sequence.
            val step = tickTail + 79
            tickHead = step % 128
            val next = tickHead + 103
            tickTail = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }
        if (id == other.id) {
            val step = tickTail + 113
            tickHead = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return true
        }
        val step = tickTail + 83
        tickHead = step % 128
        return false
    }

    /**
     * The returned value is id.hashCode(), so two instances that equals treats as equal get the
     * same hash.
     */
    override fun hashCode(): Int {
        val step = tickHead + 57
        tickTail = step % 128
        if (step % 2 == 0) {
            id.hashCode()
            throw NullPointerException()
        }
        val hashCode = id.hashCode()
        val next = tickHead + 21
        tickTail = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return hashCode
    }

    /**
     * Decodes the first label, appends it with the id, then decodes the second label with reverse
     * set and lets StringBuilders.finish close the builder.
     */
    override fun toString(): String {
        val id = this.id
        val builder = StringBuilder(40)
        val firstPositions = intArrayOf()
        val firstLabel = arrayOfNulls<Any>(1)
        decodeString("",
            firstPositions, false, firstLabel)
        // The decoded label comes back through firstLabel[0], since decodeString returns nothing
        // and only fills its out array.
        FieldAppender.appendField(firstLabel[0] as String, builder, id)
        val secondPositions = intArrayOf()
        val secondLabel = arrayOfNulls<Any>(1)
        decodeString("", secondPositions, true, secondLabel)
        val text = StringBuilders.finish(secondLabel[0] as String, builder)
        val step = tickHead + 109
        tickTail = step % 128
        return text
    }

    companion object {
        /**
         * Stays null until initConstants runs; decodeBytes takes a different starting value
         * depending on whether this is null.
         */
        var emptyBytes: ByteArray? = null

        init {
            initConstants()
        }

        // Counters that only feed the opaque branch checks.
        var flag = 1
        var tickHead = 0
        var tickTail = 1
        /**
         * Shared source table for decodeString; each call maps a copy of it, and the charTable
         * field itself is never reassigned there.
         */
        var charTable: CharArray? = charArrayOf()

        /** Decodes a byte-encoded method name into out[0]. */
        @JvmStatic
        fun decodeBytes(low: Byte, high: Byte, seed: Short, out: Array<Any?>) {
            // Result length is 1 - 3*seed bytes and the last index is -3*seed, so seed 0 gives a
            // one-byte result that is written before any table read.
            val span = seed * 3
            var position = 4 - high * 4
            var value = 110 - low
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            val table = emptyBytes
            var index: Int
            // With no table the start value is offset by position and position moves on by one;
            // otherwise both keep their initial values.
            if (table == null) {
                value = position + value
                position++
                index = 0
            } else {
                index = 0
            }
            // Each pass stores the running value as a byte; after the first byte, value grows by
            // table[position] and position advances, until index reaches last.
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 turns each byte into exactly one char, so the string length
                    // equals the byte count.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += table!![position]
                position++
            }
        }

        /**
         * Decodes an obfuscated string into out[0]: positions holds start, length,
         * character shift and rotation; reverse flips the result.
         */
        @JvmStatic
        fun decodeString(src: String, positions: IntArray, reverse: Boolean, out: Array<Any?>) {
            // positions holds start, length, shift and rotation in slots 0 to 3, and all later
            // steps work on exactly length chars.
            val bytes = src.toByteArray(Charsets.ISO_8859_1)
            val cursor = IndexCursor()
            val start = positions[0]
            val length = positions[1]
            val shift = positions[2]
            val rotation = positions[3]
            // Local copy of flag; its parity is checked after decoding and before out[0] is
            // written.
            var localFlag = flag
            var table = charTable
            // Every char of the table goes through a cached one-argument method, and the mapped
            // array replaces the table only for this call.
            if (table != null) {
                val tableLength = table.size
                val mapped = CharArray(tableLength)
                var index = 0
                while (index < tableLength) {
                    val source = table[index]
                    val mappedChar = try {
                        val cache = ReflectiveLoader.cache
                        // The Method is looked up once, stored under a fixed key and reused by
                        // every later call.
                        var method = cache[-11983955]
                        if (method == null) {
                            // The loadClass arguments come from platform queries evaluated on
                            // first use only.
                            val offset = 84 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val loaded = ReflectiveLoader.loadClass(
                                (Gravity.getAbsoluteGravity(0, 0) + 35829).toChar(), offset,
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 19
                            ) as Class<*>
                            val low = 5.toByte()
                            val high = (low - 5).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(low, high, high.toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-11983955] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // Invocation wraps errors, so the cause is rethrown to surface the invoked
                        // method's own exception.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                    index++
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Takes the slice of length chars that begins at start in the mapped table.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                // The byte at each position chooses between two two-argument methods; both receive
                // the current char and the previously decoded char, so each output depends on the
                // one before it.
                while (cursor.index < length) {
                    val position = cursor.index
                    if (bytes[position].toInt() == 1) {
                        val source = chars[position]
                        decoded[position] = try {
                            val cache = ReflectiveLoader.cache
                            var method = cache[-1075137416]
                            if (method == null) {
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                val offset = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 828
                                val loaded = ReflectiveLoader.loadClass(
                                    (55886 - TextUtils.indexOf("", "", 0, 0)).toChar(), offset,
                                    (KeyEvent.getMaxKeyCode() shr 16) + 19
                                ) as Class<*>
                                val low = 0.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(8.toByte(), low, low.toShort(), name)
                                method = loaded.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                cache[-1075137416] = method
                            }
                            (method as Method).invoke(null, source.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val source = chars[position]
                        decoded[position] = try {
                            val cache = ReflectiveLoader.cache
                            var method = cache[-807475251]
                            if (method == null) {
                                val offset = 1353 - (Process.myPid() shr 22)
                                val loaded = ReflectiveLoader.loadClass(
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(), offset,
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 17
                                ) as Class<*>
                                method = loaded.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                cache[-807475251] = method
                            }
                            (method as Method).invoke(null, source.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Feeds the freshly decoded char to the next position's step.
                    previous = decoded[cursor.index]
                    // The loop body has no increment of its own, so progress relies on this call,
                    // which receives the cursor, to change cursor.index.
                    try {
                        val cache = ReflectiveLoader.cache
                        var method = cache[1107899802]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val offset = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 320
                            val salt = (Color.rgb(0, 0, 0) + 16777216).toChar()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val loaded = ReflectiveLoader.loadClass(
                                salt, offset,
                                28 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                            ) as Class<*>
                            val low = 0.toByte()
                            val high = low
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(low, high, high.toShort(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1107899802] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Left rotation: for length 5 and rotation 2, tail is 3, copy[0..1] moves to
            // chars[3..4] and copy[2..4] to chars[0..2], so "abcde" becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val tail = length - rotation
                System.arraycopy(copy, 0, chars, tail, rotation)
                System.arraycopy(copy, rotation, chars, 0, tail)
            }
            // Reversal is applied after rotation, so the order of these steps changes the result.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            // Subtracts the shift value positions[2] from every char as the final transform.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = chars[cursor.index] - positions[2]
                    cursor.index++
                }
            }
            val result = String(chars)
            // localFlag parity is tested before out[0] is assigned, so a caller reads out[0] only
            // when this test passes.
            localFlag += 123
            if (localFlag % 2 != 0) {
                throw NullPointerException()
            }
            out[0] = result
        }

        @JvmStatic
        fun initConstants() {
            // Sets emptyBytes to a non-null empty array, which moves decodeBytes onto its non-null
            // branch.
            emptyBytes = byteArrayOf()
        }
    }
}
