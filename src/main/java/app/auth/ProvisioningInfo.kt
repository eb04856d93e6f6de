/*
 * Holds a provisioning id and a list of AccountId readers, bound from the JSON fields named in the
 * b_2 annotations, and compares instances by both fields. toString builds its text from pieces
 * produced by the companion's decodeString. decodeString maps character pairs through a char table
 * that is remapped on each call by reflectively loaded static methods, whose names come from
 * decodeBytes over keyBytes. Several members step the shared companion counters indexA to indexD
 * modulo 128, and the parity of a counter picks between branches. The companion init block fills
 * keyBytes before any companion method can read it.
 */
package app.auth

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.state.DecodeState
import loader.ReflectiveLoader
import java.lang.reflect.Method
import n8.b_2
import strings.FieldAppender
import text.StringBuilderEnd

/**
 * Provisioning id and the readers attached to it, read from JSON by field name.
 */
class ProvisioningInfo(
    @field:b_2("provisioningId") private val provisioningId: String,
    @field:b_2("readers") private val readerList: List<AccountId>
) {
    /**
     * Returns the stored list after stepping indexD and then indexC. For example, with indexC at
     * 0, indexD becomes 27 and indexC becomes 100, and 100 is even, so the list is returned.
     */
    val readers: List<AccountId>
        get() {
            var i = indexC + 27
            indexD = i % 128
            val list = readerList
            i = indexD + 73
            indexC = i % 128
            if (i % 2 != 0) {
                throw NullPointerException()
            }
            return list
        }

    /**
     * Identity gives true at once. Otherwise the result is true only for another ProvisioningInfo
     * whose provisioningId and reader list are both equal, and List equality compares elements in
     * order. Both counter branches return the same value, so the counter update is the only
     * difference between them.
     */
    override fun equals(other: Any?): Boolean {
        var i: Int
        if (this === other) {
            i = indexD + 67
            indexC = i % 128
            if (i % 2 == 0) {
                return true
            }
            return true
        }
        if (other !is ProvisioningInfo)
            return false
        if (provisioningId == other.provisioningId) {
            if (readerList != other.readerList) {
                i = indexC + 13
                indexD = i % 128
                if (i % 2 == 0) {
                    return false
                }
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var i = indexD + 9
        indexC = i % 128
        if (i % 2 != 0) {
            i = (provisioningId.hashCode() shl 73) ushr readerList.hashCode()
        } else {
            // Uses the usual 31-multiplier mix, so an id hash of 2 and a list hash of 5 give 67.
            // Equal ids and equal lists give equal hashes here, which matches equals.
            i = provisioningId.hashCode() * 31 + readerList.hashCode()
        }
        return i
    }

    /**
     * Assembles the text in three stages. A decoded piece is joined to the id through
     * FieldAppender. A second decoded piece, interned, is followed by the reader list. A third
     * piece closes the text through StringBuilderEnd. Each piece comes back through a one-slot
     * array, because decodeString writes its result to out[0] rather than returning it.
     */
    override fun toString(): String {
        val str: String = provisioningId
        val str2: List<AccountId> = readerList
        val init = StringBuilder(74)
        val out = arrayOfNulls<Any>(1)
        decodeString(
            31 - TextUtils.getTrimmedLength(""), "",
            (102 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(), out
        )
        FieldAppender.appendField(out[0] as String, init, str)
        val out1 = arrayOfNulls<Any>(1)
        decodeString(
            10 - TextUtils.indexOf("", "", 0), "",
            (android.os.Process.getElapsedCpuTime().compareTo(0L) + 66).toByte(), out1
        )
        val appendInterned: StringBuilder = init.append((out1[0] as String).intern()).append(str2)
        val out2 = arrayOfNulls<Any>(1)
        decodeString(
            1 - View.resolveSizeAndState(0, 0, 0), "",
            (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 88).toByte(), out2
        )
        val result = StringBuilderEnd.appendAndBuild(out2[0] as String, appendInterned)
        // Only advances the shared counters and has no effect on the returned text.
        val i = indexC + 113
        indexD = i % 128
        return result
    }

    companion object {
        @JvmField
        var keyBytes: ByteArray? = null
        @JvmField
        var indexA: Int = 0
        @JvmField
        var indexB: Int = 1
        @JvmField
        var indexC: Int = 0
        @JvmField
        var indexD: Int = 1
        /**
         * Each decodeString call maps every entry of this table again, so its size sets how many
         * reflective calls that step makes.
         */
        @JvmField
        val charTable: CharArray = CharArray(0)
        /**
         * Passed through the same reflective remap as the table, and the resulting char code
         * becomes the grid width in decodeString.
         */
        const val fillChar: Char = '\u88ea'

        init {
            initKeyBytes()
        }

        @JvmStatic
        fun initKeyBytes() {
            keyBytes = ByteArray(0)
        }

        /**
         * Builds a string whose bytes are accumulated from [keyBytes]; the result is stored in out[0].
         */
        @JvmStatic
        fun decodeBytes(seed: Byte, offset: Short, init: Short, out: Array<Any?>) {
            // The key index starts at 3 - 2*offset and the first byte at 101 - seed. Each later
            // byte depends on the one before it, so the bytes must be built in order.
            var key0 = 3 - offset * 2
            var data = 101 - seed
            // The length is 1 - 2*init, so init must be zero or negative. For example, init -2
            // gives 5 bytes, and init 0 gives 1 byte. With one byte the loop returns after the
            // first write and never reads keyBytes.
            val length = 1 - init * 2
            val b = ByteArray(length)
            val key = keyBytes
            var i = 0
            if (key == null) {
                // When there is no key, the starting value is mirrored against the length, to
                // length - data.
                data = -data + length
            }
            while (true) {
                b[i] = data.toByte()
                i += 1
                if (i == length) {
                    // Each byte becomes a char with a zero high byte
                    out[0] = String(CharArray(length) { (b[it].toInt() and 0xFF).toChar() })
                    return
                }
                // Each further byte is the previous value minus the next key byte. With offset 0,
                // the key is read from index 4 upward.
                key0++
                data = -key!![key0] + data
            }
        }

        /**
         * Decodes [len] chars of [encoded] pairwise through the char table; the result is stored in out[0].
         */
        @JvmStatic
        fun decodeString(len: Int, encoded: String, spread: Byte, out: Array<Any?>) {
            // Steps indexA from indexB. The parity of this step chooses the branch below.
            val first = indexB + 125
            indexA = first % 128
            val y: CharArray
            if (first % 2 != 0) {
                y = encoded.toCharArray()
                65 / 0
            } else {
                y = encoded.toCharArray()
            }

            // The same DecodeState object is passed to the reflective calls. Afterward the code
            // reads its rowA, rowB, colA and colB fields, so those calls and this loop share pair
            // state through it.
            val state = DecodeState()
            var table = charTable
            val mapped = CharArray(table.size)
            // Each table char is remapped by a static method found by reflection. The Method is
            // cached in ReflectiveLoader.methodCache under a fixed key, so class loading and
            // getMethod happen only when that entry is missing.
            for (k in table.indices) {
                mapped[k] = try {
                    val args = arrayOf<Any?>(table[k].code)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-177089264]
                    if (method == null) {
                        val classOffset = Color.rgb(0, 0, 0) + 16778257
                        val uptime = SystemClock.uptimeMillis()
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cls = ReflectiveLoader.loadClass(
                            (40756 - uptime.compareTo(0L)).toChar(),
                            classOffset,
                            timeout.compareTo(0L) + 19
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-177089264] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a thrown exception in InvocationTargetException. Rethrowing
                    // the cause lets callers see the original exception, and the exception itself
                    // is rethrown when there is no cause.
                    throw e.cause ?: e
                }
            }
            table = mapped

            // Grid width for the remapped table. A cell at row r and column c is read at
            // r*dimension + c, so width 5, row 2 and column 3 read index 13.
            val dimension: Char = try {
                val args = arrayOf<Any?>(fillChar.code)
                val cache = ReflectiveLoader.methodCache
                var method = cache[-177089264]
                if (method == null) {
                    val classOffset = 1041 - View.MeasureSpec.getMode(0)
                    val cls = ReflectiveLoader.loadClass(
                        (40755 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                        classOffset,
                        (android.os.Process.myTid() shr 22) + 20
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[-177089264] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val r = CharArray(len)

            val limit: Int
            // An odd length leaves the last char with no partner, so it is shifted by spread on
            // its own. For example, length 7 gives limit 6, decodes char 6 alone, and leaves pairs
            // (0,1), (2,3) and (4,5).
            if (len % 2 != 0) {
                limit = len - 1
                r[limit] = (y[limit].code - spread).toChar()
            } else {
                limit = len
            }

            // Pair decoding runs only when at least one full pair exists.
            if (limit > 1) {
                state.position = 0
                while (true) {
                    var pos = state.position
                    if (pos >= limit) {
                        break
                    }
                    val step = indexA + 81
                    indexB = step % 128

                    if (step % 2 == 0) {
                        state.charA = y[pos]
                        state.charB = y[pos shr 1]
                    } else {
                        state.charA = y[pos]
                        state.charB = y[pos + 1]
                    }

                    // A pair of two equal chars skips the grid, and both chars are shifted down by
                    // spread.
                    if (state.charA == state.charB) {
                        r[pos] = (state.charA.code - spread).toChar()
                        pos++
                        r[pos] = (state.charB.code - spread).toChar()
                    } else {
                        val cache = ReflectiveLoader.methodCache
                        // A different pair goes to a reflective method with the state and the
                        // width. Its int result is then compared with state.colB to choose one of
                        // the cases below.
                        val match: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, dimension.code, state, state, dimension.code, state,
                                state, dimension.code, state, state, dimension.code, state
                            )
                            var method = cache[-792174760]
                            if (method == null) {
                                val classOffset = View.resolveSizeAndState(0, 0, 0) + 1061
                                val cls = ReflectiveLoader.loadClass(
                                    (TextUtils.indexOf("", '0', 0) + 13860).toChar(),
                                    classOffset,
                                    ExpandableListView.getPackedPositionGroup(0L) + 19
                                ) as Class<*>
                                // This method name is decoded with a seed equal to the size of
                                // keyBytes and an offset four less than it, so keyBytes must be
                                // non-null here.
                                val seed = keyBytes!!.size.toByte()
                                val offset = (seed - 4).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(seed, offset.toShort(), offset.toShort(), name)
                                val intType = Int::class.javaPrimitiveType
                                val types = arrayOf<Class<*>?>(
                                    Any::class.java, Any::class.java, intType, Any::class.java,
                                    Any::class.java, intType, Any::class.java, Any::class.java,
                                    intType, Any::class.java, Any::class.java, intType, Any::class.java
                                )
                                method = cls.getMethod(name[0] as String, *types)
                                cache[-792174760] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        val colB = state.colB
                        if (match == colB) {
                            val second: Int = try {
                                val args = arrayOf<Any?>(
                                    state, state, dimension.code, dimension.code, state, state,
                                    dimension.code, dimension.code, state, dimension.code, state
                                )
                                var method = cache[2024147276]
                                if (method == null) {
                                    val classOffset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1119
                                    val scale = TypedValue.complexToFloat(0)
                                    val cls = ReflectiveLoader.loadClass(
                                        ((if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1) + 9258).toChar(),
                                        classOffset,
                                        20 - TextUtils.indexOf("", "")
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(3, 0, 0, name)
                                    val intType = Int::class.javaPrimitiveType
                                    val types = arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java
                                    )
                                    method = cls.getMethod(name[0] as String, *types)
                                    cache[2024147276] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // In the matching case, the first output char comes from the table at
                            // the index returned by the second reflective call. The second output
                            // char comes from the table at rowB*dimension + colB.
                            val v8 = state.rowB * dimension.code + state.colB
                            val at = state.position
                            r[at] = table[second]
                            r[at + 1] = table[v8]
                        } else {
                            val rowA = state.rowA
                            val rowB = state.rowB
                            // When both chars share a row, each column moves one step left and
                            // wraps around. Adding dimension before subtracting 1 keeps the value
                            // non-negative, so with width 5, column 0 becomes 4.
                            if (rowA == rowB) {
                                state.colA = (state.colA + dimension.code - 1) % dimension.code
                                val newColA = state.colA
                                state.colB = (colB + dimension.code - 1) % dimension.code
                                val newColB = state.colB
                                val at = state.position
                                r[at] = table[rowA * dimension.code + newColA]
                                r[at + 1] = table[rowB * dimension.code + newColB]
                            } else {
                                // When the rows differ, the columns are swapped. With width 5, A
                                // at (1,2) and B at (3,4) give output indices 1*5+4 = 9 and 3*5+2
                                // = 17.
                                val v8 = rowB * dimension.code + state.colA
                                val at = state.position
                                r[at] = table[rowA * dimension.code + colB]
                                r[at + 1] = table[v8]
                            }
                        }
                    }

                    // Each step consumes two input chars, so the position moves by two. With the
                    // odd tail excluded from limit, the loop stops at limit and never reads past
                    // it.
                    state.position += 2
                    val tail = indexA + 35
                    indexB = tail % 128
                }
            }

            // Post-mix: every char is xor-ed with 0x359A
            for (i in 0 until len) {
                r[i] = (r[i].code xor 0x359A).toChar()
            }

            // Callers read the result from out[0] and cast it to String.
            out[0] = String(r)
        }
    }
}
