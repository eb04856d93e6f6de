/*
 * Hashes strings to lowercase hex and turns byte arrays into text, taking the charset and digest
 * algorithm names from decodeString rather than from literals. decodeString rebuilds text by
 * mapping each encoded byte, read back to front, through an alphabet and then subtracting a shift.
 * The shift and the per-character helpers are methods resolved by reflection through
 * ReflectiveLoader and kept in its methodCache. decodeName builds those methods' names by adding
 * up deltas from nameTable. Several public counters are changed modulo 128 on each call, and they
 * live in a shared object with no locking.
 */
package app.crypto

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.strings.cursor.CharCursor
import loader.ReflectiveLoader
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale
import kotlin.math.sign

/**
 * Utils for hashing a string.
 */
object HashUtils {
    var nameTable: ByteArray? = null

    /**
     * Kotlin runs property initializers and init blocks in source order, so this runs after
     * nameTable is declared and before the fields below are set.
     */
    init {
        initNameTable()
    }

    /**
     * Each counter is reassigned as another counter plus a constant, modulo 128, so starting from
     * non-negative values they stay in 0..127.
     */
    var decodeSeed: Int = 0
    var decodeStep: Int = 1
    var hashStep: Int = 0
    var hashSeed: Int = 1
    /**
     * Argument passed to the reflectively resolved shift method, whose result is subtracted from
     * every decoded character.
     */
    val shiftSeed: Int = 1717511548
    val strictMode: Boolean = true
    val alphabet: CharArray? = charArrayOf()
    val decodeEnabled: Boolean = true

    /**
     * Hashes a string and returns its lowercase hex representation.
     */
    fun hashToHex(stringToBeHashed: String): String {
        val entry = hashSeed + 5
        hashStep = entry % 128
        // Any Exception, including an unknown charset or algorithm or a failed reflective lookup,
        // is wrapped in RuntimeException, so callers see one exception type.
        val result = try {
            val charsetOut = arrayOfNulls<Any>(1)
            // Color.red(0) is 0, so decodeString gets offset 127 and puts the charset name in
            // charsetOut[0].
            decodeString(127 - Color.red(0), "", charsetOut)
            val stringByes = stringToBeHashed.toByteArray(charset = Charset.forName((charsetOut[0] as String).intern()))
            val algorithmOut = arrayOfNulls<Any>(1)
            decodeString(127 - TextUtils.indexOf("", "", 0), "", algorithmOut)
            val messageDigest = MessageDigest.getInstance((algorithmOut[0] as String).intern())
            val hashedBytes = messageDigest.digest(stringByes)
            // The !! turns a null hex result into a NullPointerException, which the catch then
            // wraps.
            val hexHash = HexUtils.toHex(hashedBytes)!!
            hexHash.lowercase(Locale.getDefault())
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
        val exit = hashSeed + 119
        hashStep = exit % 128
        if (exit % 2 != 0) {
            82 / 0
        }
        return result
    }

    /**
     * Decodes the bytes into a string.
     */
    fun ByteArray.bytesToString(): String {
        val charsetOut = arrayOfNulls<Any>(1)
        // View.MeasureSpec.getSize(0) is 0, so the charset name is resolved with offset 127, the
        // same way as in hashToHex.
        decodeString(127 - View.MeasureSpec.getSize(0), "", charsetOut)
        val result = String(bytes = this, charset = Charset.forName((charsetOut[0] as String).intern()))
        // Updates hashSeed, the value that hashToHex adds 5 and 119 to on its next call.
        val exit = hashStep + 51
        hashSeed = exit % 128
        return result
    }

    /**
     * Decodes an encoded string into out[0], using reflectively resolved helpers.
     */
    fun decodeString(offset: Int, encoded: String, out: Array<Any?>) {
        val bytes = (encoded as java.lang.String).getBytes("")
        val step = decodeSeed + 1
        decodeStep = step % 128
        val cursor = CharCursor()
        var chars = alphabet
        // Each alphabet entry is passed through a resolved single-int helper into a new array;
        // chars then points at that copy and alphabet itself is left unchanged.
        if (chars != null) {
            val next = decodeStep + 59
            decodeSeed = next % 128
            val length = chars.size
            val decoded = CharArray(length)
            for (index in 0 until length) {
                val source = chars[index]
                val charValue: Char = try {
                    val args = arrayOf<Any?>(source.code)
                    val cache = ReflectiveLoader.methodCache
                    // The Method is looked up once per cache key, so loading the class and
                    // building the name with decodeName happen only on a cache miss.
                    var method = cache[-2026366502]
                    if (method == null) {
                        val classIndex = 1139 - TextUtils.indexOf("", "")
                        val classKey = (30530 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectiveLoader.loadClass(classKey, classIndex, 19 - packedPosition.sign) as Class<*>
                        val zero = 0.toByte()
                        val zeroCopy = zero
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(zero, zeroCopy.toInt(), zeroCopy.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-2026366502] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown inside the helper in
                    // InvocationTargetException; rethrowing the cause surfaces the helper's own
                    // exception.
                    throw e.cause ?: e
                }
                decoded[index] = charValue
            }
            chars = decoded
        }
        val seed = shiftSeed
        // The shift is resolved once per call and subtracted from every output character.
        val shift: Int = try {
            val args = arrayOf<Any?>(seed)
            val cache = ReflectiveLoader.methodCache
            var method = cache[183707916]
            if (method == null) {
                val classIndex = 692 - View.MeasureSpec.getMode(0)
                val owner = ReflectiveLoader.loadClass(
                    (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                    classIndex,
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 19,
                ) as Class<*>
                val first = 3.toByte()
                val second = (first - 3).toByte()
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(first, second.toInt(), second.toShort(), nameOut)
                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[183707916] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (decodeEnabled) {
            // The output has one char per encoded byte, and the cursor tracks the position and the
            // length.
            cursor.length = bytes.size
            val decoded = CharArray(cursor.length)
            cursor.index = 0
            while (true) {
                val position = cursor.index
                var end = cursor.length
                if (position < end) {
                    val turn = decodeSeed + 65
                    decodeStep = turn % 128
                    // end becomes length - 1, so bytes are read back to front: with three bytes,
                    // positions 0, 1 and 2 read bytes[2], bytes[1] and bytes[0], each plus offset
                    // before indexing chars.
                    end--
                    decoded[position] = chars!![bytes[end - position] + offset] - shift
                    // The resolved helper advances the cursor.
                    try {
                        // The loop ends only when the helper moves cursor.index up to
                        // cursor.length; otherwise it would keep rewriting the same position.
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-772263404]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val classIndex = 1061 - packedPosition.sign
                            val owner = ReflectiveLoader.loadClass(
                                (13858 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                classIndex,
                                TextUtils.indexOf("", "", 0) + 19,
                            ) as Class<*>
                            val first = 2.toByte()
                            val second = (first - 2).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), second.toShort(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[-772263404] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val after = decodeSeed + 5
                    decodeStep = after % 128
                    continue
                }
                // out[0] is set only here, after every position has been filled.
                out[0] = String(decoded)
                return
            }
        }
        // Reached only when decodeEnabled is false: out[0] stays unset, and NullPointerException
        // is thrown whatever strictMode holds.
        if (strictMode) {
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * Builds a reflective member name from the name table into out[0].
     */
    fun decodeName(base: Byte, index: Int, size: Short, out: Array<Any?>) {
        // Reading of nameTable starts at 4 - index * 4, and the first byte is 111 - base; each
        // later byte is the previous value plus the next table delta.
        var position = 4 - index * 4
        var value = 111 - base
        // result holds size * 4 + 1 bytes: with size 2, last is 8, so nine bytes are written
        // before returning.
        val last = size * 4
        val result = ByteArray(last + 1)
        val table = nameTable
        var written: Int
        if (table == null) {
            val start = position
            written = 0
            position++
            value = last + start
        } else {
            written = 0
        }
        while (true) {
            result[written] = value.toByte()
            if (written == last) {
                // This String constructor uses 0 as every char's high byte, so each byte becomes
                // one char in 0..255.
                out[0] = java.lang.String(result, 0)
                return
            }
            written++
            val delta = table!![position]
            position++
            value += delta
        }
    }

    /**
     * Assigns the delta table that decodeName reads.
     */
    fun initNameTable() {
        nameTable = byteArrayOf()
    }
}
