/*
 * Builds a POST endpoint whose path is worked out anew each time a PostRequest is constructed.
 * decodePath produces the path, StringFormatter.formatString receives it with an empty argument
 * array, and the result goes to OrigoApiEndpoint together with the caller's body and headers.
 * decodePath reads keySchedule and seed, which the companion init sets before any instance exists.
 * It maps the schedule through methods that are found by reflection and cached in
 * ReflectiveLoader.methodCache under fixed keys. Those method names come from decodeName, which
 * reads nameBytes, so initNameBytes must run before either decoder.
 */
package com.selbevia.origo.network.apiendpoint

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protection.crypto.BlockCipher
import loader.ReflectiveLoader
import app.core.StringFormatter
import java.lang.reflect.Method

/**
 * Body and headers pass through unchanged. Only the path is computed, and it is computed again for
 * every instance rather than stored.
 */
class PostRequest(body: String, headers: ArrayList<Pair<String, String>>) :
    OrigoApiEndpoint(
        StringFormatter.formatString(arrayOfNulls<Any>(0), 0, decodePath(), ""),
        OrigoApiEndpoint.HttpMethod.POST,
        body,
        headers
    ) {

    /**
     * The init block fills this state in declaration order: nameBytes first, then seed and
     * keySchedule, which decodePath reads on each call.
     */
    companion object {
        /**
         * Byte deltas that decodeName adds up to build method names. When this is null, decodeName
         * changes its start value and can finish without reading the table only when count is 0.
         */
        @JvmField
        var nameBytes: ByteArray? = null

        /**
         * Start of decodePath's counter. With seed 1, (1+109)%2 is 0, so the first mapping loop
         * starts at index 0. (1+89)%2 is also 0, so decodePath does not throw before returning.
         */
        @JvmField
        val seed: Int

        /**
         * Raw round keys. decodePath maps them twice through an Int-to-Int method and reads
         * entries 0 to 15 as round keys and 16 and 17 as output keys.
         */
        @JvmField
        val keySchedule: IntArray

        /**
         * seed and keySchedule are vals, so this is the only place they are assigned. nameBytes
         * must be set first because the decoders read it.
         */
        init {
            initNameBytes()
            seed = 1
            keySchedule = intArrayOf()
        }

        @JvmStatic
        fun initNameBytes() {
            nameBytes = byteArrayOf()
        }

        // Rebuilds a method name from the running sum of the name bytes.
        @JvmStatic
        fun decodeName(base: Byte, count: Int, offset: Int, out: Array<Any?>) {
            // The name has count*2+1 bytes. With count 0, one byte is written and the loop returns
            // before any table read.
            val last = count * 2
            var value = base + 65
            // index is increased before each read, so the first table entry used is offset+5. With
            // offset -1 that is entry 4.
            var index = offset + 4
            val bytes = ByteArray(last + 1)
            val table = nameBytes
            var position = 0
            // With no table, the start value is last+index instead of base+65.
            if (table == null) {
                value = last + index
            }
            // Byte k is the start value plus the sum of k table entries. toByte keeps only the low
            // eight bits of that running sum.
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to one char with the same code, so the character
                    // count equals the byte count.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += table!![index]
            }
        }

        // Decrypts the endpoint path block by block with the key schedule.
        @JvmStatic
        private fun decodePath(): String {
            // Ciphertext words. Each pair of Ints read at cipher.index and cipher.index+1 forms
            // one block of four 16-bit chars.
            val encrypted = intArrayOf()
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // length is 12 minus the sign of the fraction. A zero fraction keeps all 12 chars of
            // output.
            val length = 12 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
            val cipher = BlockCipher()
            // One block as four 16-bit chars, with the high half of each word first.
            val block = CharArray(4)
            val output = CharArray(12)
            var schedule: IntArray? = keySchedule
            var counter = seed
            val decoded: IntArray
            // First pass: every schedule entry goes through a cached static Int-to-Int method. The
            // resulting decoded array sets the size of keys and the copy length further down.
            if (schedule != null) {
                val size = schedule.size
                decoded = IntArray(size)
                // The parity of seed+109 picks the start index. With seed 1 it is 0, so every
                // entry is mapped.
                var index = if ((counter + 109) % 2 != 0) 1 else 0
                while (index < size) {
                    val value = schedule[index]
                    val mapped = try {
                        val cache = ReflectiveLoader.methodCache
                        // The method is looked up once per cache key and then reused, so later
                        // calls skip loadClass and decodeName.
                        var method = cache.get(-912037765)
                        if (method == null) {
                            // TextUtils.indexOf finds nothing in an empty range and returns -1.
                            val classOffset = TextUtils.indexOf("", '0', 0, 0) + 1200
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ReflectiveLoader.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                classOffset,
                                View.MeasureSpec.getMode(0) + 20
                            ) as Class<*>
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // Count 0 makes the name a single character computed from base alone,
                            // so no nameBytes entries are read.
                            decodeName(one, zero.toInt(), -one, name)
                            // Integer.TYPE matches a primitive int parameter, and invoke with a
                            // null receiver only works because the target is static.
                            method = type.getMethod(name[0] as String, Integer.TYPE)
                            cache.put(-912037765, method)
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    decoded[index] = mapped
                    index++
                }
            } else {
                decoded = schedule!!
            }
            val keys = IntArray(decoded.size)
            // Second pass: the schedule is mapped again, and schedule is replaced by the mapped
            // copy, which becomes the working keys. This pass shares the first pass's cache key,
            // so whichever lookup runs first fills the cache.
            if (schedule != null) {
                val size = schedule.size
                val mappedKeys = IntArray(size)
                for (index in 0 until size) {
                    val value = schedule[index]
                    val mapped = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-912037765)
                        if (method == null) {
                            val classOffset = 1199 - ExpandableListView.getPackedPositionGroup(0L)
                            val type = ReflectiveLoader.loadClass(
                                (Process.myPid() shr 22).toChar(),
                                classOffset,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 20
                            ) as Class<*>
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(one, zero.toInt(), -one, name)
                            method = type.getMethod(name[0] as String, Integer.TYPE)
                            cache.put(-912037765, method)
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mappedKeys[index] = mapped
                }
                schedule = mappedKeys
            }
            // Both arrays have the schedule's length, so every mapped key is copied.
            System.arraycopy(schedule, 0, keys, 0, decoded.size)
            // cipher.index is both the block counter and the read position into encrypted. Only
            // the reflective call at the end of each pass moves it on.
            cipher.index = 0
            while (cipher.index < 6) {
                var position = cipher.index
                val high = encrypted[position]
                // Each Int is split into its high and low 16 bits, and toChar keeps the low 16.
                block[0] = (high shr 16).toChar()
                block[1] = high.toChar()
                position++
                val low = encrypted[position]
                block[2] = (low shr 16).toChar()
                block[3] = low.toChar()
                // Rejoining the chars gives back the two input words as the left and right halves.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // Reversing puts the keys in the order used for decryption. The second reverse
                // after the rounds restores them, so each block starts from the same order.
                BlockCipher.reverseKeys(keys)
                // Sixteen Feistel rounds: xor the left half with a round key, derive a value from
                // it, combine it through the reflective call, then move the halves.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val result = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-290645099)
                        if (method == null) {
                            val classOffset = 1271 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            method = (ReflectiveLoader.loadClass(
                                (52673 - View.resolveSize(0, 0)).toChar(),
                                classOffset,
                                ExpandableListView.getPackedPositionType(0L) + 17
                            ) as Class<*>).getMethod(
                                "",
                                Any::class.java,
                                Integer.TYPE,
                                Any::class.java,
                                Any::class.java
                            )
                            cache.put(-290645099, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = result
                }
                val left = cipher.left
                val right = cipher.right
                // The last round's swap is undone by crossing the halves, and each half is xored
                // with key 16 or key 17.
                val outRight = left xor keys[16]
                cipher.right = outRight
                val outLeft = keys[17] xor right
                cipher.left = outLeft
                block[0] = (outLeft ushr 16).toChar()
                block[1] = outLeft.toChar()
                block[2] = (outRight ushr 16).toChar()
                block[3] = outRight.toChar()
                BlockCipher.reverseKeys(keys)
                // Chars land at index*2. For example, index 2 reads words 2 and 3 and writes chars
                // 4 to 7.
                val offset = cipher.index * 2
                output[offset] = block[0]
                output[offset + 1] = block[1]
                output[offset + 2] = block[2]
                output[offset + 3] = block[3]
                // Moves the cipher on to the next block.
                try {
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-1411366379)
                    if (method == null) {
                        val classOffset = 848 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val type = ReflectiveLoader.loadClass(
                            (TextUtils.indexOf("", '0', 0, 0) + 63479).toChar(),
                            classOffset,
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 18
                        ) as Class<*>
                        val zero: Byte = 0
                        val same = zero
                        val name = arrayOfNulls<Any>(1)
                        // Arguments 0, 0 and -1 give a name of one character from base alone, like
                        // the other lookups here.
                        decodeName(same, zero.toInt(), (same - 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(-1411366379, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars form the path.
            val path = String(output, 0, length)
            // With seed 1 the counter becomes 90, which is even, so the throw is skipped.
            counter += 89
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            // Interning returns the canonical instance, so equal paths share one String object
            // across instances.
            return path.intern()
        }
    }
}
