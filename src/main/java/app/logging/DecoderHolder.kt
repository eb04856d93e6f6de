package app.logging

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.state.DecodeState
import com.cipher.state.IndexCursor
import com.cipher.state.LongCursor
import com.cipher.state.PairCursor
import loader.ReflectiveLoader
import util.StringBuilders
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Owns one AppStorage, exposed as a Java field. Each nested class keeps its own static counters
 * and key table in a companion, and that companion's init runs before any of its static members
 * are first used.
 */
class DecoderHolder(@JvmField val storage: AppStorage) {

    /**
     * Holds the application context together with the storage limits.
     * Hidden strings are decoded at runtime through reflectively resolved helpers.
     */
    class AppStorage(application: Application) {
        /**
         * Stays null until assigned from outside. getDecoder returns it as it is, so callers must
         * handle null.
         */
        @JvmField var decoder: ReflectiveDecoder? = null
        @JvmField var state: Int = 0
        @JvmField var active: Boolean = false
        /**
         * Set once in init from AppNames.of(application) and returned by getName.
         */
        @JvmField var name: String
        /**
         * Starts at 1 in init and is read through getLogLevel.
         */
        @JvmField var logLevel: Int
        /**
         * Fixed at 3 in init. Being a val, it cannot change after construction, unlike
         * maxFileSize.
         */
        @JvmField val maxBackupCount: Int
        /**
         * Byte limit set to 15728640 in init, which is 15 × 1024 × 1024. It stays mutable through
         * the Java field.
         */
        @JvmField var maxFileSize: Long
        @JvmField var appendMode: Boolean = false
        @JvmField var rotationPolicy: Int = 0
        /**
         * Nothing in this class assigns it, so it stays null unless a caller sets it.
         */
        @JvmField var directory: String? = null
        /**
         * Taken from application.applicationContext in init and returned by getContext.
         */
        @JvmField val context: Context

        /**
         * Steps run in this order: a Placeholder, the name and size limits, a decoded string that
         * is interned, the context, then a path from the files directory with a decoded suffix
         * appended. decodeChars reads encodedChars and keyBytes, which the companion init has
         * already set by the time init calls it.
         */
        init {
            Placeholder()
            name = AppNames.of(application)
            logLevel = 1
            maxBackupCount = 3
            maxFileSize = 15728640L
            // decodeChars reads four entries from the layout: start, length, shift and rotation.
            val layout = intArrayOf()
            val out = arrayOfNulls<Any>(1)
            // With reverse = true, the decoded chars are also reversed before the shift step. The
            // interned result is not kept in any field.
            decodeChars("", layout, true, out)
            (out[0] as String).intern()
            context = application.applicationContext
            // The files directory path is passed together with 34. The returned builder is the one
            // the decoded suffix is appended to.
            val builder = androidx.fragment.app.a_2.a(34, application.filesDir.toString())
            val layout1 = intArrayOf()
            val out1 = arrayOfNulls<Any>(1)
            // With reverse = false, this decode skips the reversal step.
            decodeChars("", layout1, false, out1)
            // The builder holding the appended suffix is not stored in any field of this object.
            StringBuilders.append(out1[0] as String, builder)
        }

        /**
         * Stores (accessStep + 51) mod 128 in accessCounter before returning the context. For
         * example, accessStep 1 gives 52.
         */
        fun getContext(): Context {
            val next = accessStep + 51
            accessCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return context
        }

        /**
         * Chains the two shared counters: accessStep becomes (accessCounter + 9) mod 128, then
         * accessCounter becomes that value plus 69, mod 128. Starting from 0, this gives 9 and
         * then 78.
         */
        fun getName(): String {
            val first = accessCounter + 9
            val current = first % 128
            accessStep = current
            val value = name
            val second = current + 69
            accessCounter = second % 128
            if (second % 2 != 0) {
                val trap = 97 / 0
            }
            return value
        }

        /**
         * accessCounter becomes (accessStep + 81) mod 128 and accessStep becomes that value plus
         * 119, mod 128. From accessStep 1 this gives 82, then 201 mod 128 = 73. The returned
         * decoder may be null.
         */
        fun getDecoder(): ReflectiveDecoder? {
            val first = accessStep + 81
            val current = first % 128
            accessCounter = current
            val value = decoder
            val second = current + 119
            accessStep = second % 128
            return value
        }

        /**
         * Adds 115 twice: from accessCounter 0, accessStep becomes 115, then accessCounter becomes
         * 230 mod 128 = 102.
         */
        fun getLogLevel(): Int {
            val first = accessCounter + 115
            val current = first % 128
            accessStep = current
            val value = logLevel
            val second = current + 115
            accessCounter = second % 128
            return value
        }

        /**
         * Stores (accessStep + 57) mod 128 in accessCounter. Each path of the parity test reads
         * maxFileSize as the value to return.
         */
        fun getMaxFileSize(): Long {
            val first = accessStep + 57
            accessCounter = first % 128
            val value: Long
            if (first % 2 != 0) {
                value = maxFileSize
                val trap = 66 / 0
            } else {
                value = maxFileSize
            }
            return value
        }

        /**
         * accessCounter becomes (accessStep + 49) mod 128 and accessStep becomes that value plus
         * 31. From accessStep 1 this gives 50, then 81.
         */
        fun getMaxBackupCount(): Int {
            val first = accessStep + 49
            val current = first % 128
            accessCounter = current
            val second = current + 31
            accessStep = second % 128
            return maxBackupCount
        }

        /**
         * Both writes go to accessStep, so the second overwrites the first. The net effect is
         * accessStep = (accessCounter + 13) mod 128; for example, accessCounter 0 gives 13.
         */
        fun touch() {
            val counter = accessCounter
            val first = counter + 77
            accessStep = first % 128
            val second = counter + 13
            accessStep = second % 128
        }

        /**
         * State shared by all AppStorage instances. Each update in this class reduces a sum of
         * non-negative numbers mod 128, so the counters stay in 0..127 unless code outside writes
         * the public fields.
         */
        companion object {
            /**
             * Table read by decodeName while building method names. initKeyBytes sets it.
             */
            @JvmField var keyBytes: ByteArray? = null
            @JvmField var decodeCounter: Int = 0
            @JvmField var decodeStep: Int = 0
            @JvmField var accessCounter: Int = 0
            @JvmField var accessStep: Int = 0
            /**
             * Source chars for decodeChars. Each char is mapped through a helper before the
             * requested slice is cut.
             */
            @JvmField val encodedChars: CharArray

            /**
             * initKeyBytes runs first so keyBytes is non-null before decodeName can read it. The
             * decode counters start at 0 and 1, as do the access counters.
             */
            init {
                initKeyBytes()
                decodeCounter = 0
                decodeStep = 1
                accessCounter = 0
                accessStep = 1
                encodedChars = charArrayOf()
            }

            /**
             * Replaces keyBytes with a new array, so calling it again discards any earlier table.
             */
            @JvmStatic
            fun initKeyBytes() {
                keyBytes = byteArrayOf()
            }

            /**
             * Decodes [s] with the offsets in [layout] (start, length, shift, rotation) and
             * stores the resulting string in out[0].
             */
            @JvmStatic
            fun decodeChars(s: String, layout: IntArray, reverse: Boolean, out: Array<Any?>) {
                // decodeCounter and decodeStep only steer parity tests. The one parity test that
                // changes the output is where the shift loop starts.
                val first = decodeStep + 109
                decodeCounter = first % 128
                // These bytes act as per-position flags: a value of 1 selects the first
                // two-argument helper, and any other value selects the second.
                val bytes = (s as java.lang.String).getBytes("")
                // Handed to the advance helper as both arguments. The decoding loop reads its
                // position only through cursor.index.
                val cursor = IndexCursor()
                val start = layout[0]
                val length = layout[1]
                val shift = layout[2]
                val rotation = layout[3]
                // When encodedChars is present, each char goes through a one-int helper and the
                // mapped copy replaces source, so the slice below is cut from the mapped chars.
                var source: CharArray? = encodedChars
                if (source != null) {
                    val sourceLength = source.size
                    val mapped = CharArray(sourceLength)
                    for (index in 0 until sourceLength) {
                        val ch = source[index]
                        val value: Char = try {
                            val args = arrayOf<Any?>(ch.code)
                            val cache = ReflectiveLoader.methodCache
                            // Methods are cached in ReflectiveLoader.methodCache under a fixed
                            // key. Class and name resolution therefore run only when the key is
                            // missing, and later calls reuse the stored Method.
                            var method = cache[-11983955]
                            if (method == null) {
                                // Color.argb(0, 0, 0, 0) and Color.alpha(0) both return 0, so the
                                // class is resolved with the fixed values 35829 and 84.
                                val offset = 84 - Color.argb(0, 0, 0, 0)
                                val type = ReflectiveLoader.resolveClass(
                                    (35829 - Color.alpha(0)).toChar(), offset,
                                    TextUtils.getOffsetAfter("", 0) + 19
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                // zero + 5 gives base 5. With scale 0, decodeName builds a
                                // one-character name and never reads keyBytes.
                                decodeName((zero + 5).toByte(), zero.toInt(), zero.toShort(), nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-11983955] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps an exception thrown by the invoked method in
                            // InvocationTargetException. Rethrowing its cause lets callers see the
                            // helper's own exception, while exceptions with no cause are rethrown
                            // unchanged.
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[index] = value
                    }
                    source = mapped
                }
                var chars = CharArray(length)
                // Copies length chars starting at start. start + length must stay within source,
                // or arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(source, start, chars, 0, length)
                // When flag bytes exist, every char in the slice is replaced by a helper result.
                // bytes must hold at least length entries, because bytes[position] is read for
                // each position below length.
                if (bytes != null) {
                    val step = decodeStep + 17
                    decodeCounter = step % 128
                    val result = CharArray(length)
                    cursor.index = 0
                    // previous carries the last output char into the next helper call, so each
                    // output depends on the one before it. It starts as the zero char for position
                    // 0.
                    var previous = '\u0000'
                    while (true) {
                        val position = cursor.index
                        if (position >= length) {
                            break
                        }
                        // Both arms of this parity test compare the flag byte with 1, so
                        // bytes[position] alone picks the branch. decodeStep is still updated on
                        // every pass.
                        val branch = decodeCounter + 83
                        decodeStep = branch % 128
                        if (if (branch % 2 == 0) bytes[position].toInt() == 1 else bytes[position].toInt() == 1) {
                            val current = chars[position]
                            val value: Char = try {
                                // The helper receives (current char code, previous output code) in
                                // that order, by array index. Index 1 is filled first, but that
                                // does not change the order.
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[-1075137416]
                                if (method == null) {
                                    val offset = (ViewConfiguration.getLongPressTimeout() shr 16) + 829
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val type = ReflectiveLoader.resolveClass(
                                        ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 55885).toChar(),
                                        offset,
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 19
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    // The name base is the negated third key byte, so keyBytes
                                    // needs at least three entries here. Scale 0 still limits the
                                    // name to one character.
                                    val negated = (-keyBytes!![2]).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(negated, zero.toInt(), zero.toShort(), nameOut)
                                    val name = nameOut[0] as String
                                    val intType = Int::class.javaPrimitiveType
                                    method = type.getMethod(name, intType, intType)
                                    cache[-1075137416] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            result[position] = value
                        } else {
                            val current = chars[position]
                            val value: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[-807475251]
                                if (method == null) {
                                    val offset = 1352 - TextUtils.indexOf("", '0', 0, 0)
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                    val type = ReflectiveLoader.resolveClass(
                                        ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1).toChar(),
                                        offset,
                                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 17
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType
                                    method = type.getMethod("", intType, intType)
                                    cache[-807475251] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            result[position] = value
                        }
                        // Reads back the char just written, because cursor.index still equals
                        // position until the advance call below runs.
                        previous = result[cursor.index]
                        try {
                            // The loop ends only when this call moves cursor.index to length or
                            // beyond. The loop body never increments the position itself.
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[1107899802]
                            if (method == null) {
                                val offset = TextUtils.indexOf("", "") + 319
                                val type = ReflectiveLoader.resolveClass(
                                    View.MeasureSpec.getSize(0).toChar(), offset,
                                    Color.red(0) + 27
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(zero, zero.toInt(), zero.toShort(), nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache[1107899802] = method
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
                    chars = result
                }
                var index: Int
                // Rotates left by rotation, which must not exceed length. For example, "abcde"
                // with rotation 2 gives split 3: "ab" moves to indexes 3..4 and "cde" to 0..2,
                // giving "cdeab".
                if (rotation > 0) {
                    val copy = CharArray(length)
                    index = 0
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                } else {
                    index = 0
                }
                // Builds a reversed copy, so "abc" becomes "cba". The index is written to the
                // cursor and read back on each pass, so the cursor ends at length.
                if (reverse) {
                    val reversed = CharArray(length)
                    while (true) {
                        cursor.index = index
                        index = cursor.index
                        if (index >= length) {
                            break
                        }
                        val step = decodeStep + 87
                        decodeCounter = step % 128
                        reversed[index] = chars[length - index - 1]
                        index++
                    }
                    chars = reversed
                }
                // Subtracts layout[2] from each char code; for example, shift 3 turns 'd' into
                // 'a'. When the step value is even, the loop starts at 1 and the first char keeps
                // its code.
                if (shift > 0) {
                    val step = decodeCounter + 15
                    decodeStep = step % 128
                    var position = if (step % 2 == 0) 1 else 0
                    while (true) {
                        cursor.index = position
                        position = cursor.index
                        if (position >= length) {
                            break
                        }
                        chars[position] = (chars[position].code - layout[2]).toChar()
                        position++
                    }
                }
                // The result goes into out[0]. The caller must pass an array of at least one slot.
                out[0] = String(chars)
            }

            /** Builds a method name from [keyBytes]; the result is stored in out[0]. */
            @JvmStatic
            fun decodeName(base: Byte, scale: Int, offset: Short, out: Array<Any?>) {
                // index starts at 4 - 3 × offset and value at 110 - base, and the name has 1 - 3 ×
                // scale bytes. scale must be 0 or less, because scale 1 gives size -2 and
                // ByteArray throws NegativeArraySizeException.
                var index = 4 - offset * 3
                var value = 110 - base
                val size = 1 - scale * 3
                val bytes = ByteArray(size)
                val table = keyBytes
                var position = 0
                // With no table, the first value becomes size minus the start index and the index
                // moves forward by one. A name longer than one byte would then stop at table!!.
                if (table == null) {
                    val startIndex = index
                    index++
                    value = size + -startIndex
                }
                // Each later byte is the previous one minus the next table entry. For example,
                // size 4, index 4, value 100 and entries 2, 5, 1 at indexes 4..6 give the bytes
                // 100, 98, 93, 92.
                while (true) {
                    bytes[position] = value.toByte()
                    if (++position == size) {
                        // Each byte maps to the char of the same low 8 bits.
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    val delta = table!![index]
                    index++
                    value += -delta
                }
            }
        }
    }

    /**
     * Per-thread date formats and the current date, plus a label decoded at construction.
     */
    class ReflectiveDecoder {
        /**
         * Each thread gets its own formatter from DateLocal on its first get(), because
         * SimpleDateFormat instances are not safe to share between threads.
         */
        @JvmField val dateFormat = DateLocal(0)
        @JvmField val timeFormat = TimePattern(0)
        /**
         * Holds one Date per thread, created on that thread's first get() and returned unchanged
         * afterwards.
         */
        @JvmField val nowDate = DatePattern(0)
        @JvmField val label: String

        init {
            // The uptime is reduced to its sign, -1, 0 or 1, which decode receives as its count
            // argument.
            val uptime = SystemClock.uptimeMillis()
            val sign = if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1
            val out = arrayOfNulls<Any>(1)
            decode("", sign, out)
            // The decoded label is interned and fixed for the life of the object.
            label = (out[0] as String).intern()
        }

        /**
         * Counters and key table separate from AppStorage's. Updates here are also taken mod 128.
         */
        companion object {
            @JvmField var keyBytes: ByteArray? = null
            @JvmField var decodeCounter: Int = 0
            @JvmField var decodeStep: Int = 0
            @JvmField var accessCounter: Int = 0
            @JvmField var accessStep: Int = 0
            /**
             * Combined by xor with a long constant to form the key that unscramble receives.
             * decode also passes it unchanged to the per-char helper.
             */
            @JvmField val seed: Long

            init {
                initKeyBytes()
                decodeCounter = 0
                decodeStep = 1
                accessCounter = 0
                accessStep = 1
                seed = -5586616780558236667L
            }

            /** Decodes [s] keyed by [seed]; the result is stored in out[0]. */
            @JvmStatic
            fun decode(s: String, count: Int, out: Array<Any?>) {
                val first = decodeCounter + 11
                decodeStep = first % 128
                val chars = s.toCharArray()
                val state = DecodeState()
                val key = seed
                // The unscrambled result needs at least four chars: the output skips the first
                // four, and String(decoded, 4, size - 4) throws on a negative count.
                val decoded = DecodeState.unscramble(0xc4484fd203232644uL.toLong() xor key, chars, count)
                state.position = 4
                while (true) {
                    val position = state.position
                    if (position >= decoded.size) {
                        out[0] = String(decoded, 4, decoded.size - 4)
                        return
                    }
                    val step = decodeStep + 53
                    decodeCounter = step % 128
                    val offset = position - 4
                    state.offset = offset
                    val current = decoded[position]
                    // The first four decoded chars act as a repeating key: position 5 uses
                    // decoded[1] and position 8 uses decoded[0]. Writes start at position 4, so
                    // these key chars never change during the loop.
                    val keyChar = decoded[position % 4]
                    val value: Char = try {
                        // The helper receives three longs, (char xor key char, offset from
                        // position 4, key), and returns the replacement char.
                        val args = arrayOfNulls<Any>(3)
                        args[2] = key
                        args[1] = offset.toLong()
                        args[0] = (current.code xor keyChar.code).toLong()
                        var method = ReflectiveLoader.methodCache[276012118]
                        if (method == null) {
                            val classOffset = 212 - android.os.Process.getGidForName("")
                            val minVolume = AudioTrack.getMinVolume()
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val type = ReflectiveLoader.resolveClass(
                                (57913 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                                classOffset,
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 25
                            ) as Class<*>
                            val zero: Byte = 0
                            val same: Byte = zero
                            val nameOut = arrayOfNulls<Any>(1)
                            // Inlined name decoding over keyBytes.
                            val scaled = same * 4
                            // With these zero inputs the name is one byte long and limit is 0. The
                            // loop therefore writes nameBytes[0] and stops on its first pass
                            // without reading keyBytes.
                            var nameValue = same * 3 + 117
                            var tableIndex = 4 - zero * 4
                            val nameBytes = ByteArray(1 - scaled)
                            var limit = 0 - scaled
                            val table = keyBytes
                            var namePosition = -1
                            var savedLimit = 0
                            var savedIndex = 0
                            var savedPosition = 0
                            var pending: Boolean
                            // With no table, the pending branch first replaces the value with
                            // limit plus the table index and advances the index by one. It then
                            // resumes the write.
                            if (table == null) {
                                savedLimit = limit
                                savedIndex = tableIndex
                                savedPosition = -1
                                pending = true
                            } else {
                                pending = false
                            }
                            while (true) {
                                if (pending) {
                                    nameValue = limit + tableIndex
                                    tableIndex = savedIndex + 1
                                    namePosition = savedPosition
                                    limit = savedLimit
                                    pending = false
                                    continue
                                }
                                val next = namePosition + 1
                                nameBytes[next] = nameValue.toByte()
                                if (next == limit) {
                                    nameOut[0] = String(nameBytes, Charsets.ISO_8859_1)
                                    val name = nameOut[0] as String
                                    val longType = Long::class.javaPrimitiveType
                                    method = type.getMethod(name, longType, longType, longType)
                                    ReflectiveLoader.methodCache[276012118] = method
                                    break
                                }
                                // For longer names, pending re-enters the top of the loop. The
                                // value becomes the previous value plus this table entry, and the
                                // saved index advances by one.
                                val delta = table!![tableIndex]
                                savedPosition = next
                                savedLimit = limit
                                limit = nameValue
                                savedIndex = tableIndex
                                tableIndex = delta.toInt()
                                pending = true
                            }
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    decoded[position] = value
                    try {
                        // The loop ends only when this call moves state.position to decoded.size
                        // or beyond. The loop body never advances the position itself.
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[679598407]
                        if (method == null) {
                            val classOffset = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1239
                            val typeChar = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ReflectiveLoader.resolveClass(
                                typeChar, classOffset,
                                18 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[679598407] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val last = decodeStep + 23
                    decodeCounter = last % 128
                }
            }

            @JvmStatic
            fun initKeyBytes() {
                keyBytes = byteArrayOf()
            }
        }

        /** Per-thread [SimpleDateFormat] whose pattern is decoded in pairs of chars. */
        class DateLocal() : ThreadLocal<Any?>() {
            /**
             * flags is not used; this constructor delegates to the no-argument one.
             */
            constructor(flags: Int) : this()

            public override fun initialValue(): Any? {
                // The final pattern is result cut to this many chars, so the decoded source must
                // yield at least this length.
                val length = 18 - TextUtils.indexOf("", "", 0)
                val first = decodeCounter + 91
                decodeStep = first % 128
                val source = "".toCharArray()
                val cursor = PairCursor()
                val result = CharArray(source.size)
                cursor.index = 0
                val pair = CharArray(2)
                // Each pass decodes two chars as a pair and writes both back at the cursor
                // position.
                while (true) {
                    var index = cursor.index
                    if (index >= source.size) {
                        break
                    }
                    val step = decodeCounter + 73
                    decodeStep = step % 128
                    val parity = step % 2
                    var sum = 58224
                    var round: Int
                    if (parity == 0) {
                        pair[1] = source[index]
                        pair[0] = source[index / 0]
                        round = 1
                    } else {
                        // An odd step reads source[index] and source[index + 1], so the source
                        // needs an even length to avoid reading past its end.
                        pair[0] = source[index]
                        index++
                        pair[1] = source[index]
                        round = 0
                    }
                    // Sixteen rounds. Each round computes a new right half from the left half,
                    // then a new left half from the new right. sum starts at 58224 and drops by
                    // 40503 per round.
                    while (round < 16) {
                        val roundStep = decodeStep + 115
                        decodeCounter = roundStep % 128
                        val right = pair[1]
                        val left = pair[0]
                        // Mixing term: (left + sum) xor ((left shl 4) + add key). Only the low 16
                        // bits of the key code xor the long constant survive the toInt().toChar()
                        // cast.
                        val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (firstAddKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shifted = left.code ushr 5
                        val shiftKey = firstShiftKey
                        val cache = ReflectiveLoader.methodCache
                        val table = keyBytes
                        // The helper receives (right, mixed, left ushr 5, shift key code) as ints
                        // and returns the new right half.
                        val newRight: Char = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = shiftKey.code
                            args[2] = shifted
                            args[1] = mixed
                            args[0] = right.code
                            var method = cache[-1924546331]
                            if (method == null) {
                                val offset = -16776387 - Color.rgb(0, 0, 0)
                                val type = ReflectiveLoader.resolveClass(
                                    (55885 - android.os.Process.getGidForName("")).toChar(),
                                    offset, TextUtils.indexOf("", '0', 0, 0) + 20
                                ) as Class<*>
                                // The name arguments come from keyBytes[0]: half = head - 1, start
                                // = -head and base = -head + 1. The name length, 2 × (head - 1) +
                                // 1, therefore depends on the first table byte.
                                val head = table!![0]
                                val negated = (-head).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName((head - 1).toByte().toInt(), negated, (negated + 1).toByte(), nameOut)
                                val name = nameOut[0] as String
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod(name, intType, intType, intType, intType)
                                cache[-1924546331] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        pair[1] = newRight
                        val currentLeft = pair[0]
                        // Same mixing as the right half, but applied to the new right with
                        // secondAddKey. secondShiftKey goes to the helper.
                        val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (secondAddKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shiftedRight = newRight.code ushr 5
                        val secondKey = secondShiftKey
                        val newLeft: Char = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = secondKey.code
                            args[2] = shiftedRight
                            args[1] = mixedRight
                            args[0] = currentLeft.code
                            // Uses the same cache key as the right-half call, so both halves
                            // invoke one Method.
                            var method = cache[-1924546331]
                            if (method == null) {
                                val offset = 829 - (ViewConfiguration.getEdgeSlop() shr 16)
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectiveLoader.resolveClass(
                                    (55886 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                                    offset,
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 19
                                ) as Class<*>
                                val head = table!![0]
                                val negated = (-head).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName((head - 1).toByte().toInt(), negated, (negated + 1).toByte(), nameOut)
                                val name = nameOut[0] as String
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod(name, intType, intType, intType, intType)
                                cache[-1924546331] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        pair[0] = newLeft
                        // After the first round sum is 58224 - 40503 = 17721. The same decrement
                        // repeats for all sixteen rounds.
                        sum -= 40503
                        round++
                    }
                    val at = cursor.index
                    // Writes the pair at cursor.index and the next slot, so the advance helper
                    // must move the cursor in steps that keep both slots inside result.
                    result[at] = pair[0]
                    result[at + 1] = pair[1]
                    try {
                        // The loop ends only when this call moves cursor.index to the source size
                        // or beyond.
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[339271358]
                        if (method == null) {
                            val offset = TextUtils.getOffsetAfter("", 0) + 17
                            method = (ReflectiveLoader.resolveClass(
                                (Color.blue(0) + 44323).toChar(), offset, 17 - Color.blue(0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[339271358] = method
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
                val pattern = String(result, 0, length).intern()
                val locale = Locale.ENGLISH
                // With Locale.ENGLISH, month and day names in formatted output do not follow the
                // device locale.
                return SimpleDateFormat(pattern, locale)
            }

            companion object {
                @JvmField var keyBytes: ByteArray? = null
                @JvmField var decodeCounter: Int = 0
                @JvmField var decodeStep: Int = 0
                /**
                 * Fixed round keys. The add keys pass through the xor with the long constant
                 * before use, while the shift-key codes go to the helper unchanged.
                 */
                @JvmField val firstAddKey: Char
                @JvmField val secondShiftKey: Char
                @JvmField val secondAddKey: Char
                @JvmField val firstShiftKey: Char

                init {
                    initKeyBytes()
                    decodeCounter = 0
                    decodeStep = 1
                    firstAddKey = '\u715a'
                    secondShiftKey = '\uf72c'
                    secondAddKey = '\u701a'
                    firstShiftKey = '\uea42'
                }

                /** Builds a method name from [keyBytes]; the result is stored in out[0]. */
                @JvmStatic
                fun decodeName(half: Int, start: Byte, base: Byte, out: Array<Any?>) {
                    // index starts at start + 4 and value at 4 × base + 115, and the name has 2 ×
                    // half + 1 bytes. The index advances before each read, so the first table
                    // entry used is at start + 5.
                    var index = start + 4
                    var value = base * 4 + 115
                    val last = half * 2
                    val bytes = ByteArray(last + 1)
                    val table = keyBytes
                    var position: Int
                    // With no table, the first byte is last + index instead. A name longer than
                    // one byte would then stop at table!!.
                    if (table == null) {
                        position = 0
                        value = last + index
                    } else {
                        position = 0
                    }
                    // Each later byte adds the next entry. For example, start 0, base 0 and half 1
                    // give 115, then 115 + table[5], then that plus table[6].
                    while (true) {
                        bytes[position] = value.toByte()
                        index++
                        val next = position + 1
                        if (position == last) {
                            out[0] = String(bytes, Charsets.ISO_8859_1)
                            return
                        }
                        val delta = table!![index]
                        position = next
                        value += delta
                    }
                }

                @JvmStatic
                fun initKeyBytes() {
                    keyBytes = byteArrayOf()
                }
            }
        }

        /** Per-thread [SimpleDateFormat] whose pattern is decoded char by char. */
        class TimePattern() : ThreadLocal<Any?>() {
            constructor(flags: Int) : this()

            public override fun initialValue(): Any? {
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                // The sign of the elapsed CPU time plus 20872 seeds the cursor before the first
                // pass.
                val seed = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 20872
                val first = decodeStep + 87
                decodeCounter = first % 128
                val source: CharArray
                if (first % 2 != 0) {
                    source = "".toCharArray()
                    val trap = 81 / 0
                } else {
                    source = "".toCharArray()
                }
                val second = decodeStep + 63
                decodeCounter = second % 128
                val cursor = LongCursor()
                cursor.seed = seed
                val length = source.size
                val values = LongArray(length)
                cursor.index = 0
                val third = decodeStep + 25
                decodeCounter = third % 128
                // First pass: each char code goes to a helper together with the cursor, twice. The
                // returned long is xored with a fixed constant and stored.
                while (true) {
                    val index = cursor.index
                    if (index >= source.size) {
                        break
                    }
                    val ch = source[index]
                    val cache = ReflectiveLoader.methodCache
                    val value: Long = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = cursor
                        args[1] = cursor
                        args[0] = ch.code
                        var method = cache[1052715703]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val offset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1353
                            method = (ReflectiveLoader.resolveClass(
                                Color.alpha(0).toChar(), offset,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 17
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[1052715703] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    values[index] = value xor 0xdfa0284d0c9162fduL.toLong()
                    // The loop ends only when this call moves cursor.index to the source size or
                    // beyond.
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        var method = cache[-969532677]
                        if (method == null) {
                            val offset = Color.rgb(0, 0, 0) + 16777266
                            val typeChar = (View.getDefaultSize(0, 0) + 35926).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = (ReflectiveLoader.resolveClass(
                                typeChar, offset,
                                17 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-969532677] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val next = decodeCounter + 47
                    decodeStep = next % 128
                }
                // Second pass: each long becomes a char from its low 16 bits. The cursor is reset
                // to 0 so the same advance helper can walk the array again.
                val chars = CharArray(length)
                cursor.index = 0
                while (true) {
                    val index = cursor.index
                    if (index >= source.size) {
                        break
                    }
                    chars[index] = values[index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-969532677]
                        // Same cache key as the first pass, so this resolution block runs only
                        // while that key is still empty.
                        if (method == null) {
                            val offset = (ViewConfiguration.getTouchSlop() shr 8) + 50
                            val complexToFloat = TypedValue.complexToFloat(0)
                            method = (ReflectiveLoader.resolveClass(
                                ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35926).toChar(),
                                offset,
                                16 - Gravity.getAbsoluteGravity(0, 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-969532677] = method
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
                val pattern = String(chars).intern()
                val locale = Locale.ENGLISH
                // Uses a fixed English locale, like DateLocal.
                return SimpleDateFormat(pattern, locale)
            }

            companion object {
                @JvmField var decodeCounter: Int = 0
                @JvmField var decodeStep: Int = 1
            }
        }

        /** Per-thread current [Date]. */
        class DatePattern() : ThreadLocal<Any?>() {
            constructor(flags: Int) : this()

            /**
             * Runs once per thread, on the first get() without a prior set(). The stored Date is
             * therefore that thread's first access time, not the time of later reads.
             */
            public override fun initialValue(): Any? {
                val first = counter + 31
                step = first % 128
                if (first % 2 == 0) {
                    now()
                    throw NullPointerException()
                }
                val date = now()
                val current = counter
                // (a and b) + (a or b) equals a + b, so this is counter + 49. For example, counter
                // 10 gives 59.
                val next = (current and 0x31) + (current or 0x31)
                step = next % 128
                if (next % 2 == 0) {
                    val trap = 95 / 0
                }
                return date
            }

            companion object {
                /**
                 * Shared with now(), which sets counter to (step + 83) mod 128.
                 */
                @JvmField var counter: Int = 0
                @JvmField var step: Int = 1

                @JvmStatic
                fun now(): Date {
                    val date = Date()
                    val next = step + 83
                    counter = next % 128
                    if (next % 2 != 0) {
                        val trap = 71 / 0
                    }
                    return date
                }
            }
        }
    }

    /**
     * Has no members. AppStorage's init creates an instance and does not keep it.
     */
    class Placeholder
}
