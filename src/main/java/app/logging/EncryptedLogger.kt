/*
 * Queues log requests and writes them from one background thread into files under the app's files
 * directory, then prunes older files by count or by total size. Callers reach the single instance
 * and call log, which starts a LogWriterThread at most once per run (double-checked on the
 * volatile started flag), snapshots its arguments into a LogRecord and offers it to the shared
 * deque. The thread takes records in batches, encrypts each prefix with the shared cipher,
 * Base64-encodes it and appends it to the current PrintWriter, opening a new file with a header
 * when the target path changes. The cipher and iv fields must be assigned before a record needs a
 * new writer, or that record is dropped. Paths, headers, separators and messages are built at
 * runtime by decoder helpers whose per-character routines are found by reflection and cached in
 * ReflectiveLoader.cache.
 */
package app.logging

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.DecodeState
import com.decoder.state.DecodeState2
import com.decoder.state.DecodeState4
import com.decoder.state.IndexedDecodeState
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import loader.ReflectiveLoader
import app.core.StringInterner
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.Writer
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher

/**
 * Singleton whose queue and started flag are shared with its LogWriterThread, which reads cipher
 * and iv directly from this object.
 */
class EncryptedLogger {
    /**
     * Resolved once in init from a name produced by decodeString.
     */
    private val delegate: Logger
    /**
     * Unbounded, so offer in log never blocks or fails on capacity. log adds to it and only the
     * writer thread removes from it, so records are written in arrival order.
     */
    private val queue: LinkedBlockingDeque<LogRecord> = LinkedBlockingDeque<LogRecord>()

    /**
     * Volatile so the unlocked first check in log sees writes made by other threads. The writer
     * thread sets it back to false when it dies, which lets the next log call start a replacement
     * thread that drains records still in the queue.
     */
    @Volatile
    private var started : Boolean = false

    /**
     * Must be initialised from outside before any file is opened. writeRecord checks this only
     * when it has to open a writer, so an unset cipher drops records instead of throwing.
     */
    lateinit var cipher: Cipher
    /**
     * Passed to the header helper when a new file starts. Like cipher, it is checked with
     * isInitialized before a writer is opened.
     */
    lateinit var iv: ByteArray

    companion object {
        /**
         * Combined by XOR with a fixed constant as the transform seed, and also passed unchanged
         * to the per-character routine in decodeString.
         */
        @JvmStatic
        private var seedLong: Long = -9066640981545160590L

        /**
         * Step table for building the reflective method name in decodeString. With the count of 0
         * used there, the name is one byte long and the loop stops before reading the table.
         */
        @JvmStatic
        private var keyBytes: ByteArray? = ByteArray(0)

        /**
         * The holder object is initialised on first access, and JVM class initialisation is
         * thread-safe, so concurrent first calls still share one instance.
         */
        val instance: EncryptedLogger
            get() = SingletonHolder.instance

        // Orders files from the oldest to the newest modification time.
        val sink: Comparator<File> = Comparator { file, file1 ->
            val firstModified: Long = file.lastModified()
            // Compares with explicit branches instead of subtracting, so extreme timestamps cannot
            // overflow. Arrays.sort on objects is stable, so files with equal times keep their
            // listing order.
            val secondModified: Long = file1.lastModified()
            (if (firstModified < secondModified) -1 else (if (firstModified == secondModified) 0 else 1))
        }

        // Decodes an obfuscated string; each character is resolved through a reflectively loaded routine.
        @JvmStatic
        fun decodeString(s: String, key: Int, objArr: Array<Any?>) {
            // The transform result holds four leading mask characters followed by the payload,
            // which is why the loop and the final String both start at index 4.
            val chars: CharArray = s.toCharArray()
            val state = DecodeState4()
            val charArray: CharArray = DecodeState4.transform(seedLong xor 0xc4484fd203232644uL.toLong(), chars, key)
            // Each payload character is XORed with the mask character at position % 4 and handed
            // to the routine with its zero-based payload offset. For example, position 9 is mixed
            // with charArray[1] and passed offset 5.
            state.index = 4
            while (state.index < charArray.size) {
                val position = state.index
                state.position = position - 4
                val mixed = (charArray[position].code xor charArray[position % 4].code).toLong()
                val offset = state.position.toLong()
                val seed = seedLong
                val cache = ReflectiveLoader.cache
                charArray[position] = try {
                    // The lookup runs only on the first character ever decoded. Later calls find
                    // the Method in the shared cache under this fixed key.
                    var method = cache[276012118]
                    if (method == null) {
                        val start = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 213
                        val marker = ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 57913).toChar()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectiveLoader.loadClass(
                            marker, start,
                            26 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                        ) as Class<*>
                        // count is 0, so length is 1 and the name is a single byte whose value
                        // starts at 117. The loop breaks after that byte, before table or index
                        // are read. A null table only lowers the starting value.
                        val first: Byte = 0
                        val count: Byte = first
                        var value = count * 4 + 117
                        val length = count * 3 + 1
                        var index = 4 - first * 2
                        val bytes = ByteArray(length)
                        val table = keyBytes
                        if (table == null) {
                            value -= index
                            index += 1
                        }
                        var written = 0
                        while (true) {
                            bytes[written] = value.toByte()
                            written++
                            if (written == length) {
                                break
                            }
                            value -= table!![index]
                            index++
                        }
                        val longType = Long::class.javaPrimitiveType
                        // This deprecated java.lang.String(byte[], hibyte) constructor builds each
                        // char as (hibyte << 8) | (b & 0xff). With hibyte 0, every byte maps to
                        // the char of the same unsigned value.
                        method = type.getMethod(java.lang.String(bytes, 0).toString(), longType, longType, longType)
                        cache[276012118] = method
                    }
                    (method as Method).invoke(null, mixed, offset, seed) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the routine's own exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the original error, and a throwable without a
                    // cause is rethrown as is.
                    throw e.cause ?: e
                }
                try {
                    // The loop body never changes state.index itself, so this cached call, which
                    // receives the state, is the only thing that can move the loop to its end.
                    var method = cache[679598407]
                    if (method == null) {
                        val start = 1238 - ImageFormat.getBitsPerPixel(0)
                        method = (ReflectiveLoader.loadClass(
                            (TextUtils.indexOf("", '0', 0) + 1).toChar(), start,
                            17 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[679598407] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four mask characters. An input that yields four or fewer characters gives
            // an empty string.
            objArr[0] = String(charArray, 4, charArray.size - 4)
        }
    }

    init {
        // The key comes from a platform call on an empty axis name. The decoded logger name is
        // interned before lookup, and the factory cast throws ClassCastException if SLF4J is bound
        // to a different factory type.
        val i: Int = -1 - MotionEvent.axisFromString("")
        val obj: Array<Any?> = arrayOfNulls(1)
        decodeString("", i, obj)
        this.delegate = (LoggerFactory.getILoggerFactory() as LoggerCache).getLogger((obj[0] as String).intern())
    }

    @Throws(
        GeneralSecurityException::class,
        IOException::class
    )
    /**
     * level selects pruning after each batch (1 keeps at most mode files, 2 caps total bytes at
     * maxBytes). Writing happens later on the writer thread, so this call only enqueues, and write
     * errors never reach the caller. Because context is non-null here, build cannot throw.
     */
    fun log(context: Context, fileName: String?, prefix: String?, level: Int, mode: Int, maxBytes: Long) {
        // Double-checked start: the unlocked read skips locking once running, and the locked
        // re-check stops two concurrent first callers from each starting a thread.
        if (!this.started) {
            synchronized(this) {
                if (!this.started) {
                    this.started = true
                    val writerThread: Thread = LogWriterThread(this)
                    writerThread.start()
                }
            }
        }

        val logRecord: LogRecord.Builder = LogRecord.Builder()
        logRecord.context(context)
        logRecord.fileName(fileName)
        logRecord.prefix(prefix)
        logRecord.level(level)
        logRecord.mode(mode)
        logRecord.maxBytes(maxBytes)
        val record: LogRecord = logRecord.build()
        this.queue.offer(record)
    }

    /**
     * Holds the single instance so EncryptedLogger is built only when instance is first read.
     */
    object SingletonHolder {
        val instance: EncryptedLogger = EncryptedLogger()
    }

    /**
     * Immutable snapshot of one log request, so later changes to a Builder do not affect records
     * already queued.
     */
    class LogRecord(builder: Builder) {
        val context: Context
        val fileName: String?
        val prefix: String?
        val level: Int
        val mode: Int
        val maxBytes: Long

        init {
            context = builder.context
            fileName = builder.fileName
            prefix = builder.prefix
            level = builder.level
            mode = builder.mode
            maxBytes = builder.maxBytes
        }

        /**
         * Fluent setters each return the builder for chaining. Only context is required; the other
         * fields default to null or 0.
         */
        class Builder {
            lateinit var context: Context
            var fileName: String? = null
            var prefix: String? = null
            var level = 0
            var mode = 0
            var maxBytes: Long = 0

            fun context(context: Context): Builder {
                this.context = context
                return this
            }

            fun fileName(s: String?): Builder {
                fileName = s
                return this
            }

            fun prefix(s: String?): Builder {
                prefix = s
                return this
            }

            fun level(value: Int): Builder {
                level = value
                return this
            }

            fun mode(value: Int): Builder {
                mode = value
                return this
            }

            fun maxBytes(value: Long): Builder {
                maxBytes = value
                return this
            }

            fun build(): LogRecord {
                // isInitialized on the lateinit property is the only guard, so building without a
                // context fails here rather than on the writer thread.
                if (!::context.isInitialized) {
                    // Decodes the error message before failing.
                    val key = 21227 - Color.alpha(0)
                    // First pass: each code unit goes through the cached routine together with the
                    // keyed state, and the Long result is XORed with a fixed constant into
                    // decoded.
                    val encoded = "".toCharArray()
                    val state = IndexedDecodeState()
                    state.key = key
                    val length = encoded.size
                    val decoded = LongArray(length)
                    state.index = 0
                    while (state.index < encoded.size) {
                        val position = state.index
                        val cache = ReflectiveLoader.cache
                        val value = try {
                            var method = cache[1052715703]
                            if (method == null) {
                                val start = 1353 - View.getDefaultSize(0, 0)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = (ReflectiveLoader.loadClass(
                                    (1 - elapsedRealtimeNanos.compareTo(0L)).toChar(), start,
                                    17 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                cache[1052715703] = method
                            }
                            (method as Method).invoke(null, encoded[position].code, state, state) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The XOR happens on the full Long. Only the low 16 bits survive when the
                        // second pass narrows each value with toInt().toChar().
                        decoded[position] = value xor 0x25afac8590da214dL
                        try {
                            // This cache key is shared with the second pass, so whichever lookup
                            // runs first fills the entry for both loops.
                            var method = cache[-969532677]
                            if (method == null) {
                                val start = 50 - TextUtils.getCapsMode("", 0, 0)
                                method = (ReflectiveLoader.loadClass(
                                    (ImageFormat.getBitsPerPixel(0) + 35927).toChar(), start,
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 16
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[-969532677] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Second pass: narrows each decoded Long to a Char. It relies on the same
                    // cached advance call as the first pass to step state.index.
                    val chars = CharArray(length)
                    state.index = 0
                    while (state.index < encoded.size) {
                        val position = state.index
                        chars[position] = decoded[position].toInt().toChar()
                        try {
                            val cache = ReflectiveLoader.cache
                            var method = cache[-969532677]
                            if (method == null) {
                                val start = Process.getGidForName("") + 51
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                method = (ReflectiveLoader.loadClass(
                                    (35926 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar(),
                                    start,
                                    View.resolveSizeAndState(0, 0, 0) + 16
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[-969532677] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The message is interned and thrown, so a Builder without context never
                    // produces a LogRecord.
                    throw IllegalStateException(String(chars).intern())
                }
                // All fields are copied at this point, so the Builder can be reused without
                // affecting the returned record.
                return LogRecord(this)
            }
        }
    }

    /**
     * Sole consumer of the logger's queue. Its instance fields hold the open writer and the
     * pruning settings, so only this thread should call its write methods.
     */
    class LogWriterThread(private val logger: EncryptedLogger) : Thread() {
        /**
         * Held for the whole run loop. openWriter and writeRecord synchronise on the thread object
         * instead.
         */
        private val lock: Any = Any()
        /**
         * Absolute path of the file behind writer. writeRecord compares it with each record's path
         * to decide whether to reuse the writer. It survives closeWriter so pruning can locate the
         * log directory.
         */
        private var currentPath: String? = null
        private var writer: PrintWriter? = null
        /**
         * These three values are copied from each record after it is written, so pruning after a
         * batch uses the settings of the batch's last record.
         */
        private var level = 0
        private var mode = 0
        private var maxBytes: Long = 0

        companion object {
            /**
             * NAME_MASK and 5 evaluates to 1, giving the count of 0 and start of 1 that
             * decodeShifted passes to buildName.
             */
            private const val NAME_MASK = 75
            private const val DECODE_KEY = 936413099
            private const val FIRST_MIX_KEY = '\u0b3b'
            private const val SECOND_ROUND_KEY = '\u7623'
            private const val SECOND_MIX_KEY = '\u7f08'
            private const val FIRST_ROUND_KEY = '\u0fe2'

            /**
             * Read by buildName only when the requested name is longer than one byte.
             */
            private var nameTable: ByteArray? = ByteArray(0)

            @JvmStatic
            fun findLatestFile(context: Context): File? {
                // Both the directory prefix and the decoded segment go into
                // StringInterner.appendInterned, and its result is the directory that gets listed.
                val builder: StringBuilder = androidx.fragment.app.a_2.a(34, context.filesDir.toString())
                val length = 18 - ExpandableListView.getPackedPositionGroup(0L)
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val rotation = 12 - globalActionKeyTimeout.compareTo(0L)
                val offset = 173 - AndroidCharacter.getMirror('0').code
                val out = arrayOfNulls<Any>(1)
                decodeShifted(length, false, rotation, offset, "", out)
                val path = StringInterner.appendInterned(out[0] as String, builder)
                // listFiles returns null when the path is not a directory or cannot be read, and
                // that case returns null just like an empty directory.
                val files = File(path).listFiles() ?: return null
                // Sorted oldest first, so the last element is the most recently modified file.
                Arrays.sort(files, EncryptedLogger.sink)
                if (files.isEmpty()) return null
                return files[files.size - 1]
            }

            // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
            @JvmStatic
            fun decodeShifted(length: Int, reverse: Boolean, rotation: Int, offset: Int, encoded: String, out: Array<Any?>) {
                // Reads the first length characters of encoded, so encoded must be at least that
                // long or the loop throws ArrayIndexOutOfBoundsException.
                val source = encoded.toCharArray()
                val state = DecodeState2()
                var result = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    state.current = source[position]
                    // The shift is plain code-unit addition wrapped to 16 bits by toChar. The
                    // shifted value and DECODE_KEY are then handed to the cached routine, whose
                    // Char replaces it.
                    val shifted = (offset + state.current.code).toChar()
                    result[position] = shifted
                    val cache = ReflectiveLoader.cache
                    result[position] = try {
                        var method = cache[-1251303812]
                        if (method == null) {
                            val start = 904 - TextUtils.getTrimmedLength("")
                            val type = ReflectiveLoader.loadClass(
                                (46881 - View.resolveSize(0, 0)).toChar(), start,
                                TextUtils.indexOf("", "") + 19
                            ) as Class<*>
                            // Evaluates to first = 1 and count = 0, so buildName is called with
                            // (0, 1, -1) and returns a one-byte name.
                            val first = (NAME_MASK and 5).toByte()
                            val count = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(count.toInt(), first.toShort(), (count - 1).toByte().toShort(), name)
                            val intType = Int::class.javaPrimitiveType
                            method = type.getMethod(name[0] as String, intType, intType)
                            cache[-1251303812] = method
                        }
                        (method as Method).invoke(null, shifted.code, DECODE_KEY) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    try {
                        // The loop never increments state.index itself, so this cached call, which
                        // receives the state, is what lets the loop finish.
                        var method = cache[98197959]
                        if (method == null) {
                            val start = (ViewConfiguration.getJumpTapTimeout() shr 16) + 17
                            method = (ReflectiveLoader.loadClass(
                                (44322 - ExpandableListView.getPackedPositionChild(0L)).toChar(), start,
                                17 - TextUtils.getCapsMode("", 0, 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[98197959] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Left-rotates by rotation places. For example, length 5 and rotation 2 turn abcde
                // into cdeab. A rotation above length makes System.arraycopy throw
                // IndexOutOfBoundsException, and zero or negative values skip the step.
                if (rotation > 0) {
                    state.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    val shift = state.rotation
                    System.arraycopy(copy, 0, result, length - shift, shift)
                    val shift1 = state.rotation
                    System.arraycopy(copy, shift1, result, 0, length - shift1)
                }
                // Reversal runs after rotation, so with both enabled abcde with rotation 2 ends as
                // baedc.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        val position = state.index
                        reversed[position] = result[length - position - 1]
                        try {
                            val cache = ReflectiveLoader.cache
                            var method = cache[98197959]
                            if (method == null) {
                                val start = 17 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                method = (ReflectiveLoader.loadClass(
                                    (44323 - TextUtils.indexOf("", "")).toChar(), start,
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 17
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[98197959] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    result = reversed
                }
                out[0] = String(result)
            }

            // Decodes an obfuscated string two characters at a time over sixteen mixing rounds.
            @JvmStatic
            fun decodePaired(encoded: String, length: Int, out: Array<Any?>) {
                // Characters are consumed in pairs, so an odd-length source throws on
                // source[position + 1] for its last pair.
                val source = encoded.toCharArray()
                val state = DecodeState()
                val result = CharArray(source.size)
                state.index = 0
                val pair = CharArray(2)
                while (state.index < source.size) {
                    var position = state.index
                    pair[0] = source[position]
                    position++
                    pair[1] = source[position]
                    // sum starts at 58224 and drops by 40503 each round in Int arithmetic: 58224,
                    // 17721, -22782 and so on over 16 rounds.
                    var sum = 58224
                    val cache = ReflectiveLoader.cache
                    for (round in 0 until 16) {
                        val right = pair[1]
                        val left = pair[0]
                        // The key term XORs a char code with a 64-bit constant and keeps only the
                        // low 16 bits via toInt().toChar(). It is added to left shifted by 4, and
                        // the whole is XORed with left plus sum.
                        val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + (FIRST_MIX_KEY.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val leftShift = left.code ushr 5
                        // The new right half comes from the cached four-int routine, given the old
                        // right half, the mix, left shifted right by 5 and FIRST_ROUND_KEY.
                        val newRight = try {
                            var method = cache[-1924546331]
                            if (method == null) {
                                val start = 829 - View.MeasureSpec.getSize(0)
                                val type = ReflectiveLoader.loadClass(
                                    (55885 - TextUtils.lastIndexOf("", '0', 0)).toChar(), start,
                                    19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                ) as Class<*>
                                val first: Byte = 0
                                val count: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                buildName(count.toInt(), first.toShort(), (count - 1).toByte().toShort(), name)
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod(name[0] as String, intType, intType, intType, intType)
                                cache[-1924546331] = method
                            }
                            (method as Method).invoke(null, right.code, leftMix, leftShift, FIRST_ROUND_KEY.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        pair[1] = newRight
                        val currentLeft = pair[0]
                        // The second half-round mirrors the first: the mix is computed from the
                        // new right half, and the left half is updated with SECOND_MIX_KEY and
                        // SECOND_ROUND_KEY.
                        val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (SECOND_MIX_KEY.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val rightShift = newRight.code ushr 5
                        val newLeft = try {
                            var method = cache[-1924546331]
                            if (method == null) {
                                val start = 828 - Process.getGidForName("")
                                val type = ReflectiveLoader.loadClass(
                                    (55886 - Drawable.resolveOpacity(0, 0)).toChar(), start,
                                    (Process.myTid() shr 22) + 19
                                ) as Class<*>
                                val first: Byte = 0
                                val count: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                buildName(count.toInt(), first.toShort(), (count - 1).toByte().toShort(), name)
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod(name[0] as String, intType, intType, intType, intType)
                                cache[-1924546331] = method
                            }
                            (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, SECOND_ROUND_KEY.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        pair[0] = newLeft
                        sum -= 40503
                    }
                    val index = state.index
                    // The finished pair is stored at state.index. The cached call below has to
                    // advance the state past both characters for the loop to move on.
                    result[index] = pair[0]
                    result[index + 1] = pair[1]
                    try {
                        var method = cache[339271358]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val start = 18 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            method = (ReflectiveLoader.loadClass(
                                (44323 - Gravity.getAbsoluteGravity(0, 0)).toChar(), start,
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 17
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[339271358] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Only the first length characters are kept, so pair padding beyond length is
                // dropped. A length larger than the source size throws.
                val decoded = String(result, 0, length)
                out[0] = decoded
            }

            // Builds a reflective method name from the name table.
            @JvmStatic
            fun buildName(count: Int, start: Short, offset: Short, out: Array<Any?>) {
                // Each byte after the first adds the next table entry to the running value.
                // Because index is incremented before it is read, the first entry read is at
                // offset + 5.
                var value = start * 5 + 115
                var index = offset + 4
                // count 0 gives length 1, so the loop writes one byte and returns before touching
                // the table. For example, (0, 1, -1) yields the single byte 120.
                val length = count * 2 + 1
                val bytes = ByteArray(length)
                val table = nameTable
                if (table == null) {
                    value = length + index
                }
                var position = 0
                while (true) {
                    val next = position + 1
                    index++
                    bytes[position] = value.toByte()
                    if (next == length) {
                        // Uses hibyte 0, so each byte becomes a char of the same unsigned value.
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    val step = table!![index]
                    position = next
                    value += step
                }
            }
        }

        /**
         * A positive count keeps the newest count files in the directory of currentPath. For
         * example, 7 files with count 5 delete the two oldest. Failed deletes are ignored.
         */
        fun trimToCount(count: Int) {
            if (count > 0) {
                // currentPath is non-empty whenever run calls this method, and a path with no
                // parent skips trimming.
                val parentFile: File = File(this.currentPath).parentFile ?: return
                val files = parentFile.listFiles()
                if (files != null && files.size > count) {
                    Arrays.sort(files, EncryptedLogger.sink)
                    val excess = files.size - count
                    for (index in 0 until excess) {
                        files[index].delete()
                    }
                }
            } else {
                // A count of zero or less throws. Thrown from run, this ends the writer thread
                // through its uncaught-exception handler, which clears started.
                val builder = StringBuilder(35)
                val length = 24 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                val rotation = 1 - (ViewConfiguration.getLongPressTimeout() shr 16)
                val maxVolume = AudioTrack.getMaxVolume()
                val offset = 115 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                val out = arrayOfNulls<Any>(1)
                decodeShifted(length, true, rotation, offset, "", out)
                val message = builder.append((out[0] as String).intern()).append(count).toString()
                throw IllegalStateException(message)
            }
        }

        /**
         * Sets writer to null afterwards so the next record always opens a fresh writer rather
         * than writing to a closed one.
         */
        fun closeWriter() {
            if (this.writer != null) {
                try {
                    this.writer!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            this.writer = null
        }

        /**
         * Called after each record is written, so these values always describe the most recent
         * record.
         */
        fun applySettings(record: LogRecord) {
            this.level = record.level
            this.mode = record.mode
            this.maxBytes = record.maxBytes
        }

        @Synchronized
        @Throws(IOException::class, GeneralSecurityException::class)
        fun openWriter(context: Context, file: File): PrintWriter {
            val fileLatest: File? = findLatestFile(context)
            if (fileLatest != null && fileLatest.exists() && fileLatest.length() <= 5L * 1024L * 1024L) {
                this.currentPath = fileLatest.absolutePath
                return PrintWriter(BufferedOutputStream(FileOutputStream(fileLatest, true)))
            } else {
                // Append mode, so an existing file at this path is extended rather than truncated.
                // FileOutputStream throws FileNotFoundException, an IOException, if the file
                // cannot be opened.
                val printWriter: PrintWriter = PrintWriter(BufferedOutputStream(FileOutputStream(file, true)))
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val header = arrayOfNulls<Any>(1)
                decodePaired("", 12 - packedPositionForGroup.compareTo(0L), header)
                // The header alternates decoded text pieces with helper output for logger.iv and
                // for cipher.iv. It is written only for files started here, never when an existing
                // file is reused.
                printWriter.write((header[0] as String).intern())
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val header1 = arrayOfNulls<Any>(1)
                decodePaired("", currentThreadTimeMillis.compareTo(-1L), header1)
                printWriter.write((header1[0] as String).intern())
                val header2 = arrayOfNulls<Any>(1)
                decodePaired("", Color.red(0) + 5, header2)
                printWriter.write((header2[0] as String).intern())
                val keyBytes: ByteArray = logger.iv
                printWriter.write(com.selbevia.origo.api.sds.c_2.a(keyBytes, context))
                val header3 = arrayOfNulls<Any>(1)
                decodePaired("", 1 - View.MeasureSpec.makeMeasureSpec(0, 0), header3)
                printWriter.write((header3[0] as String).intern())
                val header4 = arrayOfNulls<Any>(1)
                decodeShifted(
                    4 - (ViewConfiguration.getLongPressTimeout() shr 16),
                    true,
                    Drawable.resolveOpacity(0, 0) + 3,
                    84 - (ViewConfiguration.getTouchSlop() shr 8),
                    "",
                    header4
                )
                printWriter.write((header4[0] as String).intern())
                val cipher: Cipher = logger.cipher
                // Reads the cipher's own IV, which may differ from the separately stored iv field.
                // A cipher without an IV yields null here.
                printWriter.write(com.selbevia.origo.api.sds.c_2.a(cipher.iv, context))
                val header5 = arrayOfNulls<Any>(1)
                decodePaired("", 1 - TextUtils.getOffsetAfter("", 0), header5)
                printWriter.write((header5[0] as String).intern())
                // Recorded only after the header is written, so a failure above leaves the
                // previous currentPath in place.
                this.currentPath = file.absolutePath
                return printWriter
            }
        }

        @Synchronized
        fun writeRecord(record: LogRecord) {
            // TextUtils.isEmpty is true for both null and "", so a record without a file name
            // throws. The message is two decoded pieces with the name between them.
            if (TextUtils.isEmpty(record.fileName)) {
                val name = record.fileName
                val builder = StringBuilder(37)
                val length = 20 - TextUtils.getCapsMode("", 0, 0)
                val rotation = -ImageFormat.getBitsPerPixel(0)
                val offset = 16777329 + Color.rgb(0, 0, 0)
                val first = arrayOfNulls<Any>(1)
                decodeShifted(length, true, rotation, offset, "", first)
                val message = builder.append((first[0] as String).intern()).append(name)
                val secondLength = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val secondRotation = -packedPositionForChild.compareTo(0L)
                val secondOffset = View.MeasureSpec.getMode(0) + 115
                val second = arrayOfNulls<Any>(1)
                decodeShifted(secondLength, false, secondRotation, secondOffset, "", second)
                throw IllegalStateException(message.append((second[0] as String).intern()).toString())
            }
            // A record with no prefix writes nothing and changes no state, although run still
            // applies its settings.
            if (TextUtils.isEmpty(record.prefix)) {
                return
            }
            val filesDir = record.context.filesDir.toString()
            val builder = StringBuilder(34).append(filesDir)
            val length = Drawable.resolveOpacity(0, 0) + 18
            val pointLength = PointF.length(0.0f, 0.0f)
            val rotation = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 11
            val offset = 125 - Color.green(0)
            val out = arrayOfNulls<Any>(1)
            decodeShifted(length, false, rotation, offset, "", out)
            // The directory is the files directory plus a decoded segment. If it cannot be
            // ensured, the record is dropped silently.
            val directory = File(builder.append((out[0] as String).intern()).toString())
            if (!FileUtils.ensureDirectory(directory)) {
                return
            }
            val file = File(directory.absolutePath, record.fileName)
            val path: String = file.absolutePath
            // Reuses the open writer only when it already targets this exact absolute path.
            // Otherwise the current file is closed and another is opened.
            if (writer != null && path == currentPath) {
                try {
                    val output: Writer = writer!!
                    val cipher: Cipher = logger.cipher
                    // Each record gets its own doFinal call, so each ciphertext is complete by
                    // itself. NO_WRAP keeps the Base64 free of line breaks, and the decoded
                    // separator after it marks where the record ends.
                    val bytes = record.prefix?.toByteArray(Charsets.UTF_8)
                    output.write(Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP))
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val separator = arrayOfNulls<Any>(1)
                    decodePaired("", zoomControlsTimeout.compareTo(0L), separator)
                    writer!!.write((separator[0] as String).intern())
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
            closeWriter()
            FileUtils.prepareFile(file)
            try {
                // Without cipher or iv, the record is dropped after the old writer has already
                // been closed.
                if (!logger::cipher.isInitialized) {
                    return
                }
                if (!logger::iv.isInitialized) {
                    return
                }
                val newWriter = openWriter(record.context, file)
                // Stored before the first write so that later records for the same currentPath
                // reuse this writer.
                writer = newWriter
                val cipher: Cipher = logger.cipher
                val bytes = record.prefix?.toByteArray(Charsets.UTF_8)
                newWriter.write(Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP))
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val separator = arrayOfNulls<Any>(1)
                decodePaired("", currentThreadTimeMillis.compareTo(-1L), separator)
                writer!!.write((separator[0] as String).intern())
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
            }
        }

        override fun run() {
            // Thread.run with no Runnable does nothing, so this call has no effect on the loop
            // below.
            super.run()
            val owner = logger
            synchronized(lock) {
                // Any exception other than InterruptedException ends this thread. Clearing started
                // lets the next log call start a new thread, which then drains the queue.
                Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, error ->
                    error.printStackTrace()
                    owner.started = false
                }
                try {
                    while (true) {
                        // Blocks with no timeout until a batch starts, so an idle thread uses no
                        // CPU.
                        val record = owner.queue.take()
                        writeRecord(record)
                        applySettings(record)
                        while (true) {
                            // Keeps draining while records keep arriving within 2 seconds. A
                            // 2-second gap ends the batch and triggers closing and pruning.
                            val next = owner.queue.poll(2L, TimeUnit.SECONDS) ?: break
                            writeRecord(next)
                            applySettings(next)
                        }
                        // The writer is closed after every batch, so the next batch reopens
                        // through openWriter, which may append to the newest file.
                        closeWriter()
                        if (!TextUtils.isEmpty(currentPath)) {
                            val level = this.level
                            // Level 1 prunes by file count, using mode as the count to keep.
                            // Levels other than 1 and 2 skip pruning.
                            if (level == 1) {
                                trimToCount(this.mode)
                                continue
                            }
                            if (level == 2) {
                                val limit = maxBytes
                                var total = 0L
                                // Level 2 deletes the oldest files until the total size fits. For
                                // example, a 10 MB limit with files of 4, 4 and 4 MB (oldest
                                // first) deletes one file, bringing the total to 8 MB. A failed
                                // delete does not reduce the total.
                                if (limit > 0L) {
                                    // These continue statements, and the one after the loop, go
                                    // back to waiting for the next batch. The break inside the
                                    // loop only stops deleting.
                                    val parentFile = File(currentPath).parentFile ?: continue
                                    val files = parentFile.listFiles() ?: continue
                                    for (file in files) {
                                        total += file.length()
                                    }
                                    if (total <= limit) {
                                        continue
                                    }
                                    Arrays.sort(files, EncryptedLogger.sink)
                                    for (file in files) {
                                        val size = file.length()
                                        if (file.delete()) {
                                            total -= size
                                            if (total <= limit) {
                                                break
                                            }
                                        }
                                    }
                                    continue
                                }
                                // A level-2 limit of zero or less throws with the decoded text
                                // plus the limit, which ends the thread through the uncaught
                                // handler.
                                val builder = StringBuilder(44)
                                val length = 24 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                val out = arrayOfNulls<Any>(1)
                                decodePaired("", length, out)
                                val message = builder.append((out[0] as String).intern()).append(limit).toString()
                                throw IllegalStateException(message)
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt ends the loop. Clearing started lets a later log call start a
                    // new writer thread.
                    e.printStackTrace()
                    owner.started = false
                }
            }
        }
    }

}
