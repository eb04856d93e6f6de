/*
 * Builds strings from four integer parameters and hands out a KeyStore held in a Lazy.
 * decodeString maps each charTable character through a method found by reflection and slices the
 * result. It then runs each sliced character through one of two reflected two-argument methods,
 * chained on the previous output, before rotating, reversing and subtracting an offset.
 * buildString makes method names from keyTable bytes for those lookups. The counters stateA,
 * stateB, flowIndex and flowCount are shared with KeyStoreLoader and kept modulo 128; some of
 * their parities throw.
 */
package com.selbevia.origo.api.sds.internal

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.decoder.state.IndexCursor
import loader.ReflectiveLoader
import java.lang.reflect.Method
import java.security.KeyStore

class StringDecoder {
    companion object {
        /**
         * Byte deltas that buildString adds while it makes a name; initKeyTable sets it during
         * companion initialisation.
         */
        @JvmField
        var keyTable: ByteArray? = null

        /**
         * stateA and stateB are advanced by decodeString; a stateA + 111 that comes out even makes
         * decodeString throw at once.
         */
        @JvmField
        var stateA = 0

        @JvmField
        var stateB = 0

        /**
         * flowIndex and flowCount are moved by getKeyStore, getSharedKeyStore and
         * KeyStoreLoader.loadKeyStore.
         */
        @JvmField
        var flowIndex = 0

        @JvmField
        var flowCount = 0

        /**
         * Source characters that decodeString slices from; every call maps the whole table before
         * taking its range.
         */
        @JvmField
        val charTable = "".toCharArray()

        /**
         * Companion properties and this block run in order, so keyTable is set here after its null
         * initialiser, and the counters start as stateA 0, stateB 1, flowIndex 0, flowCount 1.
         */
        init {
            initKeyTable()
            stateA = 0
            stateB = 1
            flowIndex = 0
            flowCount = 1
        }

        /**
         * Looks up a static no-argument method, calls it, and returns the Lazy value it yields as
         * a KeyStore; the first read of the value runs the Lazy initialiser.
         */
        @JvmStatic
        fun getKeyStore(): KeyStore {
            val step = flowCount + 41
            flowIndex = step % 128
            // Resolve the lazy key store holder reflectively.
            val lazy = try {
                // The Method is resolved only when the cache has no entry for its key, then
                // stored, so later calls skip class and method lookup.
                val cache = ClassResolver.methodCache
                var method = cache.get(1231880610)
                if (method == null) {
                    val absoluteGravity = Gravity.getAbsoluteGravity(0, 0)
                    method = (ClassResolver.resolve(
                        (16882 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        absoluteGravity,
                        37 - TextUtils.getOffsetAfter("", 0)
                    ) as Class<*>).getMethod("")
                    cache.put(1231880610, method)
                }
                (method as Method).invoke(null) as Lazy<*>
            } catch (e: Throwable) {
                // Reflection wraps the callee's exception in InvocationTargetException;
                // re-throwing the cause lets callers see the original exception, and a Throwable
                // without a cause is re-thrown as is.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            val value = lazy.value as KeyStore
            val step2 = flowIndex + 91
            flowCount = step2 % 128
            return value
        }

        @JvmStatic
        fun decodeString(params: IntArray, out: Array<Any?>) {
            val step = stateA + 111
            stateB = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            // One byte per output position: a byte equal to 1 selects the first lookup method for
            // that position, and any other value selects the second.
            val mask = "".toByteArray(charset("ISO-8859-1"))
            val indexCursor = IndexCursor()

            val startIndex = params[0]
            val length = params[1]
            val charOffset = params[2]
            val rotation = params[3]

            // Apply character transformations
            var table = charTable
            // Each table character's code goes through a reflected static method taking one int,
            // whose Char result replaces the character; the Method is cached under -11983955.
            val shiftedChars = CharArray(table.size)
            for (i in table.indices) {
                val original = table[i]
                shiftedChars[i] = try {
                    val args = arrayOf<Any?>(original.code)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-11983955)
                    if (method == null) {
                        val offset = View.combineMeasuredStates(0, 0) + 84
                        val loaded = ReflectiveLoader.resolve(
                            (TextUtils.indexOf("", '0', 0) + 35830).toChar(),
                            offset,
                            19 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        ) as Class<*>
                        // The method name comes from buildString with byte arithmetic that starts
                        // at zero.
                        val zero: Byte = 0
                        val three = (zero + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildString((three - 3).toByte(), zero.toInt(), three.toInt(), name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache.put(-11983955, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            table = shiftedChars

            // Copy the selected range
            var selection = CharArray(length)
            var previous = '\u0000'
            // Throws IndexOutOfBoundsException if startIndex + length runs past the mapped table.
            System.arraycopy(table, startIndex, selection, 0, length)

            // Apply masked lookup transformation, chained on the previous character
            if (mask != null) {
                val step2 = stateA + 49
                stateB = step2 % 128
                val lookup: CharArray
                if (step2 % 2 == 0) {
                    lookup = CharArray(length)
                    indexCursor.index = 0
                } else {
                    lookup = CharArray(length)
                    indexCursor.index = 0
                    previous = '\u0000'
                }
                while (indexCursor.index < length) {
                    val position = indexCursor.index
                    // Here the Method is cached under -1075137416, and its name is built by
                    // buildString from zero arguments.
                    if (mask[position] == 1.toByte()) {
                        val current = selection[position]
                        lookup[position] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(-1075137416)
                            if (method == null) {
                                val offset = (ViewConfiguration.getJumpTapTimeout() shr 16) + 829
                                val loaded = ReflectiveLoader.resolve(
                                    (Gravity.getAbsoluteGravity(0, 0) + 55886).toChar(),
                                    offset,
                                    TextUtils.lastIndexOf("", '0') + 20
                                ) as Class<*>
                                val zero: Byte = 0
                                val same = zero
                                val name = arrayOfNulls<Any>(1)
                                buildString(same, zero.toInt(), same.toInt(), name)
                                method = loaded.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache.put(-1075137416, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                    } else {
                        // This second two-int method is cached under a different key, -807475251,
                        // and resolved from another class.
                        val current = selection[position]
                        lookup[position] = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(-807475251)
                            if (method == null) {
                                val offset = TextUtils.getOffsetAfter("", 0) + 1353
                                val loaded = ReflectiveLoader.resolve(
                                    Color.blue(0).toChar(),
                                    offset,
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 17
                                ) as Class<*>
                                method = loaded.getMethod(
                                    "",
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache.put(-807475251, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                    }
                    // The output just written becomes the chain input for the next position.
                    previous = lookup[indexCursor.index]
                    // Advance the cursor reflectively.
                    try {
                        // The cursor is passed twice to a reflected static method; the loop ends
                        // only if this call moves indexCursor.index forward.
                        val args = arrayOf<Any?>(indexCursor, indexCursor)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(1107899802)
                        if (method == null) {
                            val offset = TextUtils.indexOf("", '0', 0, 0) + 320
                            val loaded = ReflectiveLoader.resolve(
                                Color.blue(0).toChar(),
                                offset,
                                27 - TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            buildString(zero, zero.toInt(), (zero.toInt() or 8).toByte().toInt(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache.put(1107899802, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                selection = lookup
            }

            // Apply rotation if needed
            if (rotation > 0) {
                // Rotates left by rotation, so "abcde" with rotation 2 becomes "cdeab"; rotation 0
                // or below leaves the order unchanged.
                val temp = CharArray(length)
                System.arraycopy(selection, 0, temp, 0, length)
                System.arraycopy(temp, 0, selection, length - rotation, rotation)
                System.arraycopy(temp, rotation, selection, 0, length - rotation)
            }

            // Apply reverse mapping
            val mapped = CharArray(length)
            indexCursor.index = 0
            // Writes the characters in reverse order, so "cdeab" becomes "baedc"; each pass also
            // sets stateA to stateB + 119 modulo 128.
            while (indexCursor.index < length) {
                val step3 = stateB + 119
                stateA = step3 % 128
                mapped[indexCursor.index] = selection[length - indexCursor.index - 1]
                indexCursor.index++
            }

            // Subtract the character offset if one is given
            if (charOffset > 0) {
                val step4 = stateA + 23
                stateB = step4 % 128
                indexCursor.index = 0
                while (indexCursor.index < length) {
                    mapped[indexCursor.index] = mapped[indexCursor.index] - params[2]
                    indexCursor.index++
                }
            }

            // Convert to string
            val result = String(mapped)

            // Final assignment
            out[0] = result
        }

        /**
         * Builds a string from the key table, starting at [initial] and
         * adding successive key table bytes.
         */
        @JvmStatic
        fun buildString(offset: Byte, count: Int, initial: Int, out: Array<Any?>) {
            // The first byte is initial + 102, and each further byte adds keyTable[keyIndex],
            // starting at index 4 - 2 * offset. The buffer holds 1 - 4 * count bytes, so count 0
            // gives one byte and reads no table entry, and count -1 gives five bytes.
            var keyIndex = 3 - offset * 2
            val scaledCount = count * 4
            var current = initial + 102
            val buffer = ByteArray(1 - scaledCount)
            val last = 0 - scaledCount
            var position = -1
            val table = keyTable
            // Without a table, current is shifted by -4 * count before the first byte is written.
            if (table == null) {
                current = last + current
            }
            while (true) {
                position++
                buffer[position] = current.toByte()
                keyIndex++
                if (position == last) {
                    // The hibyte constructor with 0 maps each byte to the char 0 to 255 of its
                    // unsigned value.
                    out[0] = java.lang.String(buffer, 0)
                    return
                }
                current += table!![keyIndex]
            }
        }

        /**
         * Starting from flowCount 1, the step is 96, which is even, so the odd branch is skipped
         * and getKeyStore's result is returned directly.
         */
        @JvmStatic
        fun getSharedKeyStore(): KeyStore {
            val step = flowCount + 95
            flowIndex = step % 128
            if (step % 2 != 0) {
                getKeyStore()
                throw NullPointerException()
            }
            return getKeyStore()
        }

        /**
         * Called from the companion initialiser before any decoding, so buildString sees a
         * non-null table after initialisation.
         */
        @JvmStatic
        fun initKeyTable() {
            keyTable = byteArrayOf()
        }
    }
}
