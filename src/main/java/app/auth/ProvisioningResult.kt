/*
 * Carries a provisioning id string and an integer status code, with a status getter and equals,
 * hashCode and toString that update the shared flag and flagBase counters modulo 128 on most
 * paths. toString decodes three labels through decodeString, passing each a salt and shift
 * computed from platform calls, and interleaves them with the id and code before
 * StringBuilders.finish. decodeString runs a keyed character stream: an IndexHolder tracks the
 * position, four reflectively loaded methods cached in ReflectiveLoader.cache produce indices and
 * mix key state, and each output char is the holder's current char XORed with the input char and
 * the key constants. initConstants, called from the companion init block, sets emptyBytes and
 * seedMask before any decoding.
 */
package app.auth

import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.decoder.state.IndexHolder
import loader.ReflectiveLoader
import n8.b_2
import text.StringBuilders
import java.lang.reflect.Method

data class ProvisioningResult(
    @field:b_2("provisioning_id")
    private val provisioningId: String,
    @field:b_2("statusCode")
    private val statusCode: Int
) {
    fun getStatusCode(): Int {
        // Example from initial values: flagBase 0 gives step 95 and flag 95, then next becomes 174
        // and flagBase 46.
        val step = flagBase + 95
        var next = step % 128
        flag = next
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val value = statusCode
        next += 79
        flagBase = next % 128
        if (next % 2 != 0) {
            val guard = 81 / 0
        }
        return value
    }

    /**
     * Compares provisioningId first and only then statusCode, so both fields must match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProvisioningResult) {
            val step = flagBase + 7
            flag = step % 128
            return step % 2 == 0
        }
        if (provisioningId != other.provisioningId) {
            val step = flagBase + 7
            flag = step % 128
            return false
        }
        return statusCode == other.statusCode
    }

    /**
     * From flagBase 0 the step is 49, which is odd, so the 31 * hash + code combination is used.
     */
    override fun hashCode(): Int {
        val step = flagBase + 49
        flag = step % 128
        return if (step % 2 == 0) {
            (provisioningId.hashCode() - 3) % statusCode.hashCode()
        } else {
            provisioningId.hashCode() * 31 + statusCode.hashCode()
        }
    }

    /**
     * Output order is first label, id, second label, status code, then the third label added by
     * StringBuilders.finish.
     */
    override fun toString(): String {
        val id = this.provisioningId
        val code = this.statusCode
        val builder = StringBuilder(77)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The first salt is derived from the sign of elapsedRealtime rather than from a fixed
        // literal.
        val firstSalt = (1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
        val firstShift = TextUtils.indexOf("", '0', 0, 0) + 1
        val firstLabel = arrayOfNulls<Any>(1)
        decodeString(firstSalt, firstShift, "",
            "",
            firstLabel)
        // intern returns the canonical instance of the decoded label before it is appended.
        val withId = builder.append((firstLabel[0] as String).intern()).append(id)
        val pointLength = PointF.length(0.0f, 0.0f)
        val secondSalt = (39080 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar()
        val secondShift = -786051950 - ((Process.getThreadPriority(0) + 20) shr 6)
        val secondLabel = arrayOfNulls<Any>(1)
        decodeString(secondSalt, secondShift, "",
            "", secondLabel)
        val withStatus = withId.append((secondLabel[0] as String).intern()).append(code)
        val thirdSalt = (29806 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
        val thirdShift = (ViewConfiguration.getScrollBarFadeDuration() shr 16) - 574648481
        val thirdLabel = arrayOfNulls<Any>(1)
        decodeString(thirdSalt, thirdShift, "", "", thirdLabel)
        val text = StringBuilders.finish(thirdLabel[0] as String, withStatus)
        val step = flag + 15
        flagBase = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {
        var emptyBytes: ByteArray? = null
        var seedMask: Int = 0

        init {
            initConstants()
        }

        // Counters that only feed the opaque branch checks.
        var tickHead = 0
        var tickTail = 1
        var flagBase = 0
        var flag = 1

        /**
         * Each key is XORed with the same 64-bit mask inside decodeString before use; the int and
         * char keys are narrowed again after that XOR.
         */
        val keyInt: Int = -1699719012
        val keyChar: Char = '\ue4d7'
        val keyLong: Long = -2217771588362676068L

        /** Decodes a byte-encoded method name into out[0]. */
        @JvmStatic
        fun decodeBytes(low: Byte, high: Byte, seed: Short, out: Array<Any?>) {
            // Result length is 2*high + 1 bytes, the start value is 114 - 7*low and the table
            // position starts at 3 - 3*seed; position is incremented before each write, and each
            // later byte subtracts table[position].
            val last = high * 2
            var value = 114 - low * 7
            var position = 3 - seed * 3
            val bytes = ByteArray(last + 1)
            val table = emptyBytes
            var index: Int
            // With no table the start value is lowered by last; otherwise it stays as computed.
            if (table == null) {
                value += -last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -table!![position]
            }
        }

        /** Decodes an obfuscated string literal into out[0], using reflectively loaded key steps. */
        @JvmStatic
        fun decodeString(salt: Char, shift: Int, first: String, second: String, out: Array<Any?>) {
            // Counter updates that share tickHead and tickTail with the rest of the companion.
            var step = tickTail + 63
            tickHead = step % 128
            val secondChars = second.toCharArray()
            val firstChars = first.toCharArray()
            step = tickHead + 55
            tickTail = step % 128
            if (step % 2 == 0) {
                "".toCharArray()
                throw NullPointerException()
            }
            val seedChars = "".toCharArray()
            val holder = IndexHolder()
            val firstLength = firstChars.size
            val firstCopy = CharArray(firstLength)
            val seedLength = seedChars.size
            val seedCopy = CharArray(seedLength)
            System.arraycopy(firstChars, 0, firstCopy, 0, firstLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            // The salt is XORed into the first key char and the shift added to the third seed
            // char, so each label call starts from different key state.
            firstCopy[0] = (firstCopy[0].code xor salt.code).toChar()
            seedCopy[2] = seedCopy[2] + shift.toChar().code
            val length = secondChars.size
            val output = CharArray(length)
            holder.index = 0
            step = tickTail + 51
            tickHead = step % 128
            // One output char is produced per char of second, and holder.index is the position
            // shared with the reflective helpers.
            while (holder.index < length) {
                val cache = ReflectiveLoader.cache
                // seedIndex and keyIndex come from methods that read the holder, and they choose
                // which seed and key chars take part at this position.
                val seedIndex = try {
                    var method = cache[257907309]
                    if (method == null) {
                        val offset = 646 - MotionEvent.axisFromString("")
                        val loaded = ReflectiveLoader.loadClass(
                            (22488 - View.MeasureSpec.getSize(0)).toChar(), offset,
                            ImageFormat.getBitsPerPixel(0) + 20
                        ) as Class<*>
                        // With seedMask 91, low is 91 and 5 = 1 and high is 0, so decodeBytes
                        // yields a one-character method name.
                        val low = (seedMask and 5).toByte()
                        val high = (low - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(low, high, high.toShort(), name)
                        method = loaded.getMethod(name[0] as String, Any::class.java)
                        cache[257907309] = method
                    }
                    (method as Method).invoke(null, holder) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    var method = cache[-389344561]
                    if (method == null) {
                        val offset = TextUtils.indexOf("", "", 0) + 17
                        method = (ReflectiveLoader.loadClass(
                            (TextUtils.lastIndexOf("", '0') + 44324).toChar(), offset,
                            17 - ((Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>).getMethod("", Any::class.java)
                        cache[-389344561] = method
                    }
                    (method as Method).invoke(null, holder) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Cycles through the first four key chars: at index 5 this uses firstCopy[1].
                val firstMixed = firstCopy[holder.index % 4].code * 32718
                val seedChar = seedCopy[seedIndex]
                // This call takes the holder and two mixed ints and returns nothing used here;
                // holder.current is read only after it.
                try {
                    var method = cache[-589121595]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val offset = 769 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                        val loaded = ReflectiveLoader.loadClass(
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 52458).toChar(), offset,
                            17 - TextUtils.lastIndexOf("", '0')
                        ) as Class<*>
                        val low = 0.toByte()
                        val high = low
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(low, high, high.toShort(), name)
                        method = loaded.getMethod(
                            name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        cache[-589121595] = method
                    }
                    (method as Method).invoke(null, holder, firstMixed, seedChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses the key char at keyIndex, unlike firstMixed, which uses the index modulo 4.
                val keyMixed = firstCopy[keyIndex].code * 32718
                val nextSeedChar = seedCopy[seedIndex]
                val mixedChar = try {
                    var method = cache[1004593538]
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val offset = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 1370
                        val loaded = ReflectiveLoader.loadClass(
                            TextUtils.getOffsetBefore("", 0).toChar(), offset,
                            TextUtils.lastIndexOf("", '0') + 18
                        ) as Class<*>
                        method = loaded.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[1004593538] = method
                    }
                    (method as Method).invoke(null, keyMixed, nextSeedChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writes the mixed char and the holder's current char back into the key arrays, so
                // every later position depends on earlier ones.
                seedCopy[keyIndex] = mixedChar
                val current = holder.current
                firstCopy[keyIndex] = current
                val position = holder.index
                // The output char is the current char XOR the input char XOR the three unmasked
                // key constants, truncated to 16 bits.
                output[position] = (current.code.toLong()
                    xor secondChars[position].code.toLong()
                    xor (keyLong xor 0xe138e47d9ab0589cUL.toLong())
                    xor (keyInt.toLong() xor 0xe138e47d9ab0589cUL.toLong()).toInt().toLong()
                    xor (keyChar.code.toLong() xor 0xe138e47d9ab0589cUL.toLong()).toInt().toChar().code.toLong())
                    .toInt().toChar()
                // Advances the shared position by one for the next iteration and for the helpers
                // that read the holder.
                holder.index = position + 1
            }
            out[0] = String(output)
        }

        @JvmStatic
        fun initConstants() {
            emptyBytes = byteArrayOf()
            // seedMask feeds the low byte that decodeString passes to decodeBytes.
            seedMask = 91
        }
    }
}
