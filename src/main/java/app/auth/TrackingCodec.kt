/*
 * TrackingCodec holds a tracking id, a provisioning id and a list of TypedLocation, each tagged
 * with a b_2 key name, and it compares, hashes and prints them. toString decodes four labels with
 * decodeBlocks and writes the fields after them through u_2.b and StringBuilder. decodeBlocks
 * first turns keySchedule into round keys through a reflected one-int method. It then runs each
 * pair of 32-bit words through sixteen rounds built on BlockCipher and a second reflected method,
 * and advances with a third. The companion fields cipherRound, cipherStep, counterA and counterB
 * are shared mutable state, rewritten by equals, hashCode, toString and decodeBlocks.
 */
package app.auth

import app.crypto.aesgcmsiv.HashMixer
import app.crypto.aesgcmsiv.u_2
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.cipher.state.BlockCipher
import loader.ReflectiveLoader
import n8.b_2
import text.StringBuilders
import java.lang.reflect.Method

/**
 * All three fields are private vars, and equals and toString read each of them.
 */
class TrackingCodec(
    @field:b_2("tracking_id") private var trackingId: String,
    @field:b_2("provisioning_id") private var provisioningId: String,
    @field:b_2("locations") private var locations: List<TypedLocation>
) {

    /**
     * The object is equal to itself, and it is unequal to null, to other types, and to a
     * TrackingCodec whose tracking id differs.
     */
    override fun equals(other: Any?): Boolean {
        val sum = counterA + 69
        var step = sum % 128
        counterB = step
        if (this === other) {
            step += 47
            counterA = step % 128
            return true
        }
        if (other is TrackingCodec) {
            if (trackingId != other.trackingId) {
                return false
            }
            if (provisioningId != other.provisioningId) {
                val next = counterA + 41
                counterB = next % 128
                return next % 2 == 0
            }
            // The list comparison uses List equality, so the two lists must have the same length
            // and pairwise-equal TypedLocation elements in the same order.
            if (locations != other.locations) {
                val next = counterA + 79
                counterB = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                return false
            }
            return true
        }
        step += 41
        counterA = step % 128
        return false
    }

    override fun hashCode(): Int {
        val sum = counterA + 23
        counterB = sum % 128
        val result = if (sum % 2 == 0) {
            ((trackingId.hashCode() - 67) shr provisioningId.hashCode() shr 48) / locations.hashCode()
        } else {
            // In this branch, HashMixer.hash receives the provisioning id, the tracking id's hash
            // times 31 and a multiplier of 31, and the list's hash is added to its result.
            HashMixer.hash(provisioningId, trackingId.hashCode() * 31, 31) + locations.hashCode()
        }
        val next = counterA + 85
        counterB = next % 128
        return result
    }

    override fun toString(): String {
        val trackingId = this.trackingId
        val provisioningId = this.provisioningId
        val locations = this.locations
        // 115 is only the starting capacity for the builder.
        val builder = StringBuilder(115)
        val first = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 29 - View.getDefaultSize(0, 0), first)
        // The decoded label, the shared builder and the field value go to u_2.b, which writes into
        // that same builder used by later steps.
        u_2.b(first[0] as String, builder, trackingId)
        val second = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), Color.rgb(0, 0, 0) + 16777233, second)
        u_2.b(second[0] as String, builder, provisioningId)
        val third = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 20 - (ViewConfiguration.getKeyRepeatDelay() shr 16), third)
        // Appending the list goes through its toString, so each TypedLocation's toString appears
        // in the output.
        val withLocations = builder.append((third[0] as String).intern()).append(locations)
        val fourth = arrayOfNulls<Any>(1)
        // Two words form one block, which decodes to four chars before charCount trims the result.
        decodeBlocks(intArrayOf(1471237851, -1639468838), -TextUtils.lastIndexOf("", '0'), fourth)
        // The fourth label and the builder go to StringBuilders.appendAndBuild, whose result is
        // returned.
        val text = StringBuilders.appendAndBuild(fourth[0] as String, withLocations)
        val next = counterB + 25
        counterA = next % 128
        if (next % 2 != 0) {
            90 / 0
        }
        return text
    }

    companion object {
        @JvmField
        var nameBytes: ByteArray? = null

        init {
            initNameBytes()
        }

        // Counters that drive the opaque branch checks.
        @JvmField
        var cipherRound = 0

        @JvmField
        var cipherStep = 1

        @JvmField
        var counterA = 0

        @JvmField
        var counterB = 1

        /**
         * This is non-null, so decodeBlocks takes the branch that maps each entry through the
         * reflected method. The block rounds read indices 0 through 17 of the result, so any
         * decode with input words needs at least eighteen entries.
         */
        @JvmField
        val keySchedule: IntArray? = intArrayOf()

        /** Decodes a string stored as pairs of 32-bit words, two characters per word. */
        @JvmStatic
        fun decodeBlocks(encoded: IntArray, charCount: Int, out: Array<Any?>) {
            // This BlockCipher instance carries the block index and the left and right halves
            // between steps.
            val state = BlockCipher()
            val block = CharArray(4)
            // Each input Int yields two chars (high 16 bits, then low 16 bits), so the buffer is
            // twice the word count.
            val decoded = CharArray(encoded.size * 2)
            var keys = keySchedule
            val derivedKeys: IntArray?
            if (keys != null) {
                val keyCount = keys.size
                val fresh = IntArray(keyCount)
                derivedKeys = fresh
                val round = cipherRound + 71
                cipherStep = round % 128
                for (index in 0 until keyCount) {
                    val word = keys[index]
                    val value = try {
                        val args = arrayOf<Any?>(word)
                        val cache = ReflectiveLoader.methodCache
                        // The key-mapping method is cached under -912037765 and shared by both
                        // mapping passes.
                        var method: Any? = cache.get(-912037765)
                        if (method == null) {
                            val offset = (ViewConfiguration.getPressedStateDuration() shr 16) + 1199
                            val owner = ReflectiveLoader.loadClass(
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(), offset,
                                20 - (ViewConfiguration.getTapTimeout() shr 16)
                            ) as Class<*>
                            val seed: Byte = 0
                            val lowered = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, lowered, (-lowered).toByte().toShort(), name)
                            // The lookup asks for a single primitive int parameter, and the null
                            // receiver on invoke means the method must be static.
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache.put(-912037765, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        val cause = t.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw t
                    }
                    fresh[index] = value
                }
            } else {
                derivedKeys = keys
            }
            val scheduleLength = derivedKeys!!.size
            val roundKeys = IntArray(scheduleLength)
            // This second pass maps the original entries again and replaces keys with the results,
            // so roundKeys is copied from this pass rather than from derivedKeys.
            if (keys != null) {
                val round = cipherRound + 121
                cipherStep = round % 128
                val keyCount = keys.size
                val refreshed = IntArray(keyCount)
                for (index in 0 until keyCount) {
                    val word = keys[index]
                    val value = try {
                        val args = arrayOf<Any?>(word)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache.get(-912037765)
                        if (method == null) {
                            val complexFloat = TypedValue.complexToFloat(0)
                            val offset = 1199 - (if (complexFloat > 0.0f) 1 else if (complexFloat == 0.0f) 0 else -1)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectiveLoader.loadClass(
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(), offset,
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 20
                            ) as Class<*>
                            val seed: Byte = 0
                            val lowered = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, lowered, (-lowered).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache.put(-912037765, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        val cause = t.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw t
                    }
                    refreshed[index] = value
                }
                keys = refreshed
            }
            // Exactly scheduleLength values are copied, which matches roundKeys' size.
            System.arraycopy(keys, 0, roundKeys, 0, scheduleLength)
            state.index = 0
            val round = cipherStep + 53
            cipherRound = round % 128
            while (true) {
                var position = state.index
                if (position < encoded.size) {
                    val first = encoded[position]
                    // Each word splits into chars holding its high and low 16 bits.
                    val high0 = (first shr 16).toChar()
                    block[0] = high0
                    val low0 = first.toChar()
                    block[1] = low0
                    position++
                    val second = encoded[position]
                    val high1 = (second shr 16).toChar()
                    block[2] = high1
                    val low1 = second.toChar()
                    block[3] = low1
                    // Shifting the high char back and adding the unsigned low char rebuilds the
                    // word; for example, 0x00010002 splits into 1 and 2 and recombines as 65536 +
                    // 2.
                    state.left = (high0.code shl 16) + low0.code
                    state.right = (high1.code shl 16) + low1.code
                    // The key array is reversed in place before the rounds and reversed back after
                    // them, so every block starts from the same order and the rounds use the keys
                    // back to front.
                    BlockCipher.reverse(roundKeys)
                    for (step in 0 until 16) {
                        // Each round XORs left with its key and passes the result through
                        // BlockCipher.feistel. The reflected method gets that value plus the
                        // state, and its Int result becomes the new right half while the old right
                        // half moves to left.
                        state.left = state.left xor roundKeys[step]
                        val mixed = BlockCipher.feistel(state.left)
                        val value = try {
                            val args = arrayOf<Any?>(state, mixed, state, state)
                            val cache = ReflectiveLoader.methodCache
                            // This round method is cached under -290645099 and takes (Object, int,
                            // Object, Object).
                            var method: Any? = cache.get(-290645099)
                            if (method == null) {
                                val offset = AndroidCharacter.getMirror('0').code + 1223
                                method = (ReflectiveLoader.loadClass(
                                    (52673 - View.combineMeasuredStates(0, 0)).toChar(), offset,
                                    TextUtils.getCapsMode("", 0, 0) + 17
                                ) as Class<*>)
                                    .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                cache.put(-290645099, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            val cause = t.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw t
                        }
                        state.left = state.right
                        state.right = value
                    }
                    val left = state.left
                    val right = state.right
                    // After the sixteen rounds, the halves swap with keys 16 and 17 applied: the
                    // new right is left XOR key 16, and the new left is key 17 XOR right.
                    val newRight = left xor roundKeys[16]
                    state.right = newRight
                    val newLeft = roundKeys[17] xor right
                    state.left = newLeft
                    // Each half splits back into high and low chars using an unsigned shift, so
                    // the sign bit cannot spread into the high char.
                    block[0] = (newLeft ushr 16).toChar()
                    block[1] = newLeft.toChar()
                    block[2] = (newRight ushr 16).toChar()
                    block[3] = newRight.toChar()
                    BlockCipher.reverse(roundKeys)
                    // index counts Ints and each Int gives two chars, so block n fills chars 2n
                    // through 2n + 3, covering both of its words.
                    val offset = state.index * 2
                    decoded[offset] = block[0]
                    decoded[offset + 1] = block[1]
                    decoded[offset + 2] = block[2]
                    decoded[offset + 3] = block[3]
                    try {
                        // As in the round loop, the state goes to a reflected method that moves
                        // index past the block, and `continue` resumes from there.
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache.get(-1411366379)
                        if (method == null) {
                            val base = KeyEvent.normalizeMetaState(0) + 848
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectiveLoader.loadClass(
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 63477).toChar(), base,
                                18 - Drawable.resolveOpacity(0, 0)
                            ) as Class<*>
                            val seed: Byte = 0
                            val lowered = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, lowered, (lowered + 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache.put(-1411366379, method)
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
                // The first charCount chars form the result, and a count beyond the buffer or
                // below zero throws StringIndexOutOfBoundsException.
                val text = String(decoded, 0, charCount)
                val next = cipherRound + 123
                cipherStep = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                out[0] = text
                return
            }
        }

        /** Rebuilds a reflected method name from the shared byte table. */
        @JvmStatic
        fun decodeName(lengthSeed: Byte, indexSeed: Byte, valueSeed: Short, out: Array<Any?>) {
            // The output has 1 - lengthSeed * 4 bytes, so a negative seed lengthens the name; for
            // example, a seed of -1 gives five bytes with the last index at 4.
            val scaled = lengthSeed * 4
            var index = indexSeed + 4
            var value = valueSeed + 65
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            val source = nameBytes
            var position = 0
            // When nameBytes is null, the start value becomes last minus the seeded value.
            if (source == null) {
                value = last + -value
            }
            while (true) {
                // The current value is written before the end check, so a lengthSeed of 0 gives a
                // one-byte name and never reads the table.
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the table entry just after the
                // current index, narrowed to a byte.
                index++
                position++
                value += -source!![index]
            }
        }

        @JvmStatic
        fun initNameBytes() {
            nameBytes = byteArrayOf()
        }
    }
}
