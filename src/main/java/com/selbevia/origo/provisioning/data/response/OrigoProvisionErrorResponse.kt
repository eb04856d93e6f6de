/*
 * Holds a provisioning error's response header as a serializable value whose equality and hash
 * depend only on that header. Its text form decodes a prefix and a suffix through ByPass and
 * places the header between them. ByPass turns a shared char table into a string in stages: it
 * maps each char through a method found by reflection, copies a window, and transforms each
 * position from a per-position flag and the previous output char. It can then rotate, reverse and
 * shift the result down. Every reflective lookup goes through call, which caches the resolved
 * Method under a numeric id, while resolveName rebuilds method names from the byte table.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.cursor.IndexCursor
import loader.ReflectiveLoader
import app.core.StringInterner
import java.io.Serializable
import java.lang.reflect.Method

data class OrigoProvisionErrorResponse(
    val responseHeader: ResponseHeader
) : Serializable {

    companion object {
        // Byte table used to rebuild the names of reflectively looked-up methods
        private val nameBytes: ByteArray? = byteArrayOf()

        // Encoded character table read by the string decoder
        private val XmlDocument: CharArray? = charArrayOf()

        /**
         * The seed array is read as offset, count, downward shift and rotate count, in that order.
         * The decoded text is written to bsrcVal[0] instead of being returned.
         */
        private fun ByPass(
            str: String?,
            seed: IntArray,
            emit7: Boolean,
            bsrcVal: Array<Any?>
        ) {
            // ISO_8859_1 gives exactly one flag byte per char of str, and a null str skips the
            // whole per-position pass.
            val bsrc = str?.toByteArray(Charsets.ISO_8859_1)
            // The cursor's index is the loop position in every pass; in the flagged pass it is
            // moved on only by the reflective call at the end of each round.
            val carry = IndexCursor()
            val offset = seed[0]
            val count = seed[1]
            val trailing = seed[2]
            val trimCount = seed[3]
            var src = XmlDocument
            if (src != null) {
                val decoded = CharArray(src.size)
                for (i in src.indices) {
                    decoded[i] = call(-11983955, {
                        val owner = ReflectiveLoader.loadClass(
                            ((ViewConfiguration.getTapTimeout() shr 16) + 35829).toChar(),
                            (KeyEvent.getMaxKeyCode() shr 16) + 84,
                            ImageFormat.getBitsPerPixel(0) + 20
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // A length of 0 makes resolveName produce a one-character name from base
                        // alone, without reading the byte table.
                        resolveName(first.toShort(), second.toInt(), (second - 3).toByte().toShort(), name)
                        owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    }, src[i].code) as Char
                }
                src = decoded
            }
            var emit6 = CharArray(count)
            // offset plus count must lie within the table, or arraycopy throws.
            System.arraycopy(src, offset, emit6, 0, count)
            if (bsrc != null) {
                val u = CharArray(count)
                carry.index = 0
                var previous = '\u0000'
                while (carry.index < count) {
                    val position = carry.index
                    val current = emit6[position]
                    // A flag of 1 chooses one two-argument method and any other value chooses the
                    // second; both get the current char and the previous output char, which starts
                    // at zero.
                    if (bsrc[position].toInt() == 1) {
                        u[position] = call(-1075137416, {
                            val owner = ReflectiveLoader.loadClass(
                                (55886 - View.resolveSize(0, 0)).toChar(),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 829,
                                18 - TextUtils.lastIndexOf("", '0', 0)
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            resolveName(first.toShort(), second.toInt(), second.toShort(), name)
                            owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }, current.code, previous.code) as Char
                    } else {
                        u[position] = call(-807475251, {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ReflectiveLoader.loadClass(
                                (1 - uptimeMillis.compareTo(0L)).toChar(),
                                TextUtils.indexOf("", "", 0) + 1353,
                                16 - TextUtils.indexOf("", '0')
                            ) as Class<*>
                            owner.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }, current.code, previous.code) as Char
                    }
                    // Each round is chained to the last one through the transformed char, not the
                    // input char.
                    previous = u[carry.index]
                    // Moves the cursor on to the next position
                    call(1107899802, {
                        val owner = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            319 - ExpandableListView.getPackedPositionGroup(0L),
                            View.MeasureSpec.getSize(0) + 27
                        ) as Class<*>
                        val first: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        // Here base is 0 or 8, which is 8, so this name differs from the one built
                        // at the first lookup.
                        resolveName(first.toShort(), (first.toInt() or 8).toByte().toInt(), first.toShort(), name)
                        owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }, carry, carry)
                }
                emit6 = u
            }
            // Rotates left by trimCount, which must not exceed count; with count 5 and trimCount
            // 2, boundary is 3 and "abcde" becomes "cdeab".
            if (trimCount > 0) {
                val swapped = CharArray(count)
                System.arraycopy(emit6, 0, swapped, 0, count)
                val boundary = count - trimCount
                System.arraycopy(swapped, 0, emit6, boundary, trimCount)
                System.arraycopy(swapped, trimCount, emit6, 0, boundary)
            }
            // When emit7 is set the window is reversed, so "abc" becomes "cba"; otherwise emit6 is
            // used in place.
            val emit8: CharArray = if (emit7) {
                val u = CharArray(count)
                carry.index = 0
                while (carry.index < count) {
                    val position = carry.index
                    u[position] = (emit6[count - position - 1])
                    carry.index = position + 1
                }
                u
            } else {
                emit6
            }
            if (trailing > 0) {
                carry.index = 0
                while (carry.index < count) {
                    val position = carry.index
                    // Lowers every char code by trailing, so with trailing 3 code 100 becomes 97;
                    // a result below zero wraps modulo 65536 when turned into a char.
                    emit8[position] = (emit8[position].code - trailing).toChar()
                    carry.index = position + 1
                }
            }
            bsrcVal[0] = String(emit8)
        }

        // Looks a method up once, caches it and invokes it statically
        private fun call(id: Int, lookup: () -> Method, vararg arguments: Any?): Any? {
            return try {
                @Suppress("UNCHECKED_CAST")
                val cache = ReflectiveLoader.methodCache as MutableMap<Any?, Any?>
                // The map is shared through ReflectiveLoader and keyed by the boxed id, so each
                // call site needs its own id. A lookup that throws is never stored.
                var method = cache[id]
                if (method == null) {
                    method = lookup()
                    cache[id] = method
                }
                (method as Method).invoke(null, *arguments)
            } catch (error: Throwable) {
                // Rethrows the cause of a wrapping exception, such as the one reflection uses for
                // errors from the invoked method, so callers see that method's own exception.
                throw error.cause ?: error
            }
        }

        /**
         * Builds length*2+1 bytes. The first byte is base+102, and each later byte is the previous
         * one minus the table byte at a position that starts at 3-4*start and moves up by one
         * before each read. With start 0 the first byte read is at index 4.
         */
        private fun resolveName(start: Short, base: Int, length: Short, out: Array<Any?>) {
            val source = nameBytes
            var position = 3 - start * 4
            var value = base + 102
            val last = length * 2
            val result = ByteArray(last + 1)
            if (source == null) {
                value = position + -last
            }
            var index = 0
            while (true) {
                position++
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = source!![position]
                index++
                value += -step
            }
        }
    }

    /**
     * Compares only responseHeader, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrigoProvisionErrorResponse) return false

        if (responseHeader != other.responseHeader) return false

        return true
    }

    override fun hashCode(): Int {
        return responseHeader.hashCode()
    }

    /**
     * The text is prefix, then the header's own string form, then the suffix passed to
     * StringInterner.appendInterned with the builder. The 60 only sets the builder's starting
     * capacity.
     */
    override fun toString(): String {
        val responseHeader = this.responseHeader
        val prefix = arrayOfNulls<Any>(1)
        ByPass("", intArrayOf(), true, prefix)
        val builder = StringBuilder(60)
            .append((prefix[0] as String).intern())
            .append(responseHeader)
        val suffix = arrayOfNulls<Any>(1)
        ByPass("", intArrayOf(), true, suffix)
        return StringInterner.appendInterned(suffix[0] as String, builder)
    }
}
