/*
 * Writes formatted log lines through an encrypted logger, gated by a level threshold, a storage
 * flag, and a debug flag read from shared preferences. writeLog builds a timestamp and a message
 * line and hands both to EncryptedLogger with the storage mode, cache size and slot count. At most
 * once every two seconds it calls refreshLogState, which acts only when the preference flag flips.
 * Turning it off clears a log directory and starts a delayed second clear; turning it on loads or
 * creates a 256-bit key in SecurePrefs, sets up the logger's cipher if none exists, and clears the
 * directory. The names these steps use come from decodeString and decodeReflective, which call
 * helper methods found by reflection and cached in ReflectionCache; config must be set before
 * writeLog runs.
 */
package app.logging

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.codec.state.DecodeState
import com.codec.state.DecodeState2
import com.selbevia.origo.api.sds.RsaCipher
import com.selbevia.origo.api.sds.internal.SecurePrefs

import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.Calendar
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

import loader.ReflectionCache

import util.BuilderUtils

object LogFileManager {

    /**
     * Passed as the second int argument to the per-character conversion method in
     * decodeReflective; assigned by initDefaults.
     */
    @JvmField
    var magicSeed: Int = 0
    /**
     * Character grid that decodeString maps through a reflected method before using it as its
     * lookup table; when null, the unmapped value is used as is.
     */
    @JvmField
    var keyChars: CharArray? = null
    /**
     * Converted by the same reflected method into side, the grid width that decodeString uses for
     * every row and column index.
     */
    @JvmField
    var keyChar: Char = '\u0000'

    /**
     * Volatile, so a holder assigned on one thread is seen by threads calling writeLog; writeLog
     * throws when it is still null.
     */
    @Volatile
    @JvmField
    var config: DecoderHolder? = null

    /**
     * Volatile because cleanupLogFile reads it on a background thread after sleeping, while
     * refreshLogState writes it on the logging thread.
     */
    @Volatile
    @JvmField
    var debugEnabled = false
    /**
     * Wall-clock milliseconds of the last preference refresh; writeLog compares against it to
     * limit refreshLogState calls.
     */
    @JvmField
    var lastReportTime = 0L

    /**
     * Masked with different constants in decodeString (0x5b, 0x5f, 0x5e), so each reflected method
     * name is built from its own base value.
     */
    @JvmField
    var keyOffset: Int = 0
    /**
     * Byte deltas that decodeBytes adds one by one to a running value to produce its output bytes.
     */
    @JvmField
    var stringCipherKeys: ByteArray? = null

    /**
     * Runs on first access to the object; both helpers only assign fields, so the key material is
     * in place before any decode or log call.
     */
    init {
        initKeys()
        initDefaults()
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Public logging API
    // ──────────────────────────────────────────────────────────────────────────

    @JvmStatic
    fun logDebug(tag: TextValue?, format: String?, vararg args: Any?) {
        // Passes raw level 1, which is below Log.VERBOSE (2), so these entries survive the
        // threshold in writeLog only when store.level is 1 or lower.
        writeLog(1, tag, LogUtils.formatDecoded(format, *args))
    }

    @JvmStatic
    fun logFormat(tag: TextValue?, format: String?, vararg args: Any?) {
        // Uses Log.INFO (4); the format string and arguments are combined by
        // LogUtils.formatDecoded before the write.
        writeLog(Log.INFO, tag, LogUtils.formatDecoded(format, *args))
    }

    @JvmStatic
    fun logJsonError(tag: TextValue?, msg: String?, e: Throwable?) {
        // The stack trace is appended directly after the message with no separator, at Log.INFO
        // rather than an error level.
        writeLog(Log.INFO, tag, LogUtils.orDefault(msg) + Log.getStackTraceString(e))
    }

    @JvmStatic
    fun logError(tag: TextValue?, msg: String?, t: Throwable?) {
        // Logs at level 1 like logDebug; the trace is appended only when a throwable is given,
        // otherwise the message alone is written.
        writeLog(1, tag, LogUtils.orDefault(msg) + (t?.let { Log.getStackTraceString(it) } ?: ""))
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Core write path
    // ──────────────────────────────────────────────────────────────────────────

    @JvmStatic
    fun writeLog(level: Int, tag: TextValue?, msg: String?) {
        // Read once, because the tag is checked for emptiness and then used in the formatted line.
        val tagText = tag?.str
        // With no config, a message is decoded into a one-slot array and passed to error(), which
        // throws IllegalStateException, so nothing is written.
        val cfg = config ?: run {
            val messageOut = arrayOfNulls<Any>(1)
            decodeString(
                59 - ((Process.getThreadPriority(0) + 20) shr 6),
                "",
                (112 - Color.argb(0, 0, 0, 0)).toByte(),
                messageOut
            )
            error((messageOut[0] as String).intern())
        }
        val store = cfg.storage

        // Entries below the storage threshold return before the preference refresh, so low-level
        // calls never trigger refreshLogState.
        if (level < store.level) return

        // A null or empty tag is replaced by store.baseDir, so every line carries some tag.
        val safeTag = if (TextUtils.isEmpty(tagText)) store.baseDir else tagText

        // Refreshes at most every 2,000 ms: last refresh at 10,000 and now 11,500 gives 1,500, no
        // refresh; at 12,001 it gives 2,001 and the refresh runs. lastReportTime is set first, and
        // appContext must be non-null or !! throws.
        if (Calendar.getInstance().timeInMillis - lastReportTime > 2_000L) {
            lastReportTime = Calendar.getInstance().timeInMillis
            refreshLogState(store.appContext!!)
        }

        // Entries are only written while the debug flag from the preferences is on.
        if (!store.enabled) return
        // debugEnabled may have just changed in refreshLogState above, so a preference flip takes
        // effect on this same call.
        if (!debugEnabled) return

        // One instant is used for both the timestamp and the line's time field so the two always
        // agree.
        val now = System.currentTimeMillis()
        val stampFormat = store.decoder!!
        // The date object from nowDate.get() is set to now before each format, because the
        // formatter reads whatever time it currently holds.
        stampFormat.nowDate.get().time = now
        // The formatted date goes into a builder, and a decoded suffix is appended by
        // BuilderUtils.append; the result is the separate timestamp argument EncryptedLogger
        // receives.
        val stampBuilder = androidx.fragment.app.a_2.a(20, stampFormat.dateFormat.get().format(stampFormat.nowDate.get()))
        val suffixOut = arrayOfNulls<Any>(1)
        DecoderHolder.LogFormat.decodeString("", (ViewConfiguration.getScrollBarSize() shr 8) + 1, suffixOut)
        val timestamp = BuilderUtils.append(suffixOut[0] as String, stampBuilder)

        val lineFormat = store.decoder!!
        // level indexes StringTable.table directly, so a level outside the table's range throws
        // here rather than being skipped.
        val levelName = StringTable.table[level]
        lineFormat.nowDate.get().time = now
        // The label pattern gets six arguments in order: time, pid, tid, level name, tag, message;
        // Locale.ENGLISH keeps number formatting independent of the device locale.
        val messageLine = String.format(
            Locale.ENGLISH,
            lineFormat.label,
            lineFormat.timeFormat.get().format(lineFormat.nowDate.get()),
            Process.myPid(),
            Process.myTid(),
            levelName,
            safeTag,
            msg
        )

        // Security and I/O failures are printed and swallowed, so a failed write never reaches the
        // caller; other exceptions propagate.
        try {
            val encLogger = EncryptedLogger.getInstance()
            val context = store.appContext
            // store.prepare() runs before every write, between fetching the logger instance and
            // the log call.
            store.prepare()
            encLogger.log(
                context,
                timestamp,
                messageLine,
                store.mode,
                store.cacheSize,
                store.slotCount
            )
        } catch (e: GeneralSecurityException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Debug flag refresh
    // ──────────────────────────────────────────────────────────────────────────

    @JvmStatic
    fun refreshLogState(context: Context) {
        // The preferences file name is decoded and interned; mode 0 is Context.MODE_PRIVATE.
        val prefsNameOut = arrayOfNulls<Any>(1)
        decodeString(TextUtils.indexOf("", "") + 7, "", (View.combineMeasuredStates(0, 0) + 68).toByte(), prefsNameOut)
        val prefs = context.getSharedPreferences((prefsNameOut[0] as String).intern(), 0)
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val flagKeyOut = arrayOfNulls<Any>(1)
        decodeReflective(
            27 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            1 - ImageFormat.getBitsPerPixel(0),
            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 145,
            "",
            flagKeyOut
        )
        // A missing key reads as false, so logging stays off until the preference is written.
        val isEnabled = prefs.getBoolean((flagKeyOut[0] as String).intern(), false)
        val wasEnabled = debugEnabled

        // Only transitions do work: false to true runs key setup once, and later reads of true
        // return here without touching files or keys.
        if (wasEnabled == isEnabled) return
        debugEnabled = isEnabled

        // Switching off clears the directory at once and again two minutes later through
        // cleanupLogFile.
        if (!debugEnabled) {
            val appDir = config?.storage?.appContext?.filesDir?.absolutePath
            val dirBuilder = androidx.fragment.app.a_2.a(34, appDir)
            val dirOut = arrayOfNulls<Any>(1)
            decodeString(18 - Color.red(0), "", (111 - TextUtils.lastIndexOf("", '0')).toByte(), dirOut)
            LogUtils.clearDirectory(File(BuilderUtils.append(dirOut[0] as String, dirBuilder)))
            // A new thread is started on each off transition; each sleeps independently before
            // checking the flag.
            Thread { cleanupLogFile() }.start()
        } else {
            val keyNameOut = arrayOfNulls<Any>(1)
            decodeString(
                10 - (ViewConfiguration.getPressedStateDuration() shr 16),
                "",
                (12 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(),
                keyNameOut
            )
            // Reads the stored key bytes under a decoded name, defaulting to an empty array.
            var raw: ByteArray? = SecurePrefs.PrefsHelper.getString((keyNameOut[0] as String).intern(), ByteArray(0))
            // When no key is stored, a 256-bit key is generated with a decoded algorithm name and
            // saved as Base64 with NO_WRAP under the name decoded below.
            if (raw == null || raw.isEmpty()) {
                val algorithmOut = arrayOfNulls<Any>(1)
                RsaCipher.decodeString((ViewConfiguration.getTapTimeout() shr 16) + 127, "", algorithmOut)
                val generator = KeyGenerator.getInstance((algorithmOut[0] as String).intern())
                generator.init(256)
                raw = generator.generateKey().encoded
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val storeNameOut = arrayOfNulls<Any>(1)
                decodeString(
                    10 - Gravity.getAbsoluteGravity(0, 0),
                    "",
                    ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 12).toByte(),
                    storeNameOut
                )
                SecurePrefs.PrefsHelper.putString(
                    (storeNameOut[0] as String).intern(),
                    Base64.encodeToString(raw, Base64.NO_WRAP)
                )
            }

            // Keeps rawCipher non-null past this point; a null read ends the call with an
            // IllegalStateException carrying a decoded message.
            if (raw == null) {
                val complexValue = TypedValue.complexToFloat(0)
                val messageOut = arrayOfNulls<Any>(1)
                decodeReflective(
                    29 - KeyEvent.normalizeMetaState(0),
                    (Process.myTid() shr 22) + 1,
                    146 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                    "",
                    messageOut
                )
                throw IllegalStateException((messageOut[0] as String).intern())
            }
            val rawCipher: ByteArray = raw

            val encLogger = EncryptedLogger.getInstance()
            // The cipher is built only when the shared logger has none, so later on transitions
            // reuse it even if the stored key bytes differ.
            if (encLogger.cipher == null) {
                val algorithmOut = arrayOfNulls<Any>(1)
                EncryptedLogger.decryptString("", ViewConfiguration.getTapTimeout() shr 16, algorithmOut)
                val skey = SecretKeySpec(
                    rawCipher,
                    0,
                    rawCipher.size,
                    (algorithmOut[0] as String).intern()
                )
                val transformationOut = arrayOfNulls<Any>(1)
                EncryptedLogger.decryptString("", ViewConfiguration.getScrollBarSize() shr 8, transformationOut)
                // Both the key algorithm and the cipher transformation are decoded strings,
                // interned before being passed to the JCA factories.
                val cipher = Cipher.getInstance((transformationOut[0] as String).intern())
                encLogger.cipher = cipher
                // Initialised for encryption with the key spec built above; the raw key bytes are
                // then also assigned to the logger's iv field.
                cipher.init(Cipher.ENCRYPT_MODE, skey)
                encLogger.iv = rawCipher
            }

            val appDir = config?.storage?.appContext?.filesDir?.absolutePath
            val dirBuilder = androidx.fragment.app.a_2.a(36, appDir)
            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val dirOut = arrayOfNulls<Any>(1)
            decodeString(
                19 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1),
                "",
                (Drawable.resolveOpacity(0, 0) + 11).toByte(),
                dirOut
            )
            // On enabling, the log directory is cleared so the newly keyed session starts with no
            // earlier files in it.
            val logDir = File(BuilderUtils.append(dirOut[0] as String, dirBuilder))
            LogUtils.clearDirectory(logDir)
        }
        debugEnabled = isEnabled
    }

    // Waits two minutes and clears the log directory unless logging was turned on again.
    @JvmStatic
    fun cleanupLogFile() {
        // Blocks the calling thread for 120,000 ms; refreshLogState runs this on its own thread so
        // the logging thread is not held.
        Thread.sleep(120000L)
        // Checked after the sleep, so turning logging back on within two minutes cancels this
        // clear.
        if (!debugEnabled) {
            val appDir = config?.storage?.appContext?.filesDir?.absolutePath
            val dirBuilder = androidx.fragment.app.a_2.a(36, appDir)
            val dirOut = arrayOfNulls<Any>(1)
            decodeString(
                20 - KeyEvent.keyCodeFromString(""),
                "",
                (11 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(),
                dirOut
            )
            val logDir = File(BuilderUtils.append(dirOut[0] as String, dirBuilder))
            LogUtils.clearDirectory(logDir)
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // String decoding
    // ──────────────────────────────────────────────────────────────────────────

    // Decodes an obfuscated string pairwise over the key table; the result is stored in out[0].
    @JvmStatic
    fun decodeString(length: Int, data: String, delta: Byte, out: Array<Any?>) {
        // input must hold at least length characters, otherwise the reads below throw
        // ArrayIndexOutOfBoundsException.
        val input = data.toCharArray()
        val state = DecodeState()
        var table = keyChars
        val offset = keyOffset
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            // Each grid character is passed as an int to a reflected static method that returns a
            // Char; the mapped copy replaces table for the rest of the call.
            for (idx in 0 until size) {
                val source = table[idx]
                val converted = try {
                    val args = arrayOf<Any?>(source.code)
                    val cache = ReflectionCache.cache
                    // The method is looked up once and stored in ReflectionCache under a fixed
                    // key; its class comes from loadClass and its name from decodeBytes.
                    var method = cache[-177089264]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val classId = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1040
                        val marker = (40755 - Color.red(0)).toChar()
                        val complexValue = TypedValue.complexToFloat(0)
                        val type = ReflectionCache.loadClass(
                            marker,
                            classId,
                            (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 20
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes((offset and 0x5b).toByte().toShort(), 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-177089264] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mapped[idx] = converted
            }
            table = mapped
        }

        // keyChar goes through the same cached method, and its code becomes side, the width used
        // in every index computation below.
        val key = keyChar
        val keyValue = try {
            val args = arrayOf<Any?>(key.code)
            val cache = ReflectionCache.cache
            var method = cache[-177089264]
            if (method == null) {
                val classId = 1040 - ImageFormat.getBitsPerPixel(0)
                val type = ReflectionCache.loadClass(
                    (40755 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                    classId,
                    ExpandableListView.getPackedPositionType(0L) + 20
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeBytes((offset and 0x5b).toByte().toShort(), 0, 0, nameOut)
                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[-177089264] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
        val side = keyValue.code

        // Odd lengths decode the last character alone by subtracting delta: length 5 gives
        // pairLength 4, output[4] from input[4], and pairs at 0–1 and 2–3.
        val output = CharArray(length)
        val pairLength: Int
        if (length % 2 != 0) {
            pairLength = length - 1
            output[pairLength] = (input[pairLength].code - delta).toChar()
        } else {
            pairLength = length
        }

        if (pairLength > 1) {
            state.index = 0
            while (true) {
                val pos = state.index
                if (pos >= pairLength) {
                    break
                }
                val first = input[pos]
                state.first = first
                val next = pos + 1
                val second = input[next]
                state.second = second
                // An identical pair skips the grid and just has delta subtracted from both
                // characters.
                if (first == second) {
                    output[pos] = (first.code - delta).toChar()
                    output[next] = (second.code - delta).toChar()
                } else {
                    val cache = ReflectionCache.cache
                    // After this call the code reads col1, col2, row1 and row2 from state, which
                    // this method never assigns, so they come from the reflected calls that
                    // receive state.
                    val column = try {
                        val args = arrayOf<Any?>(
                            state, state, side, state, state, side,
                            state, state, side, state, state, side, state
                        )
                        var method = cache[-792174760]
                        if (method == null) {
                            val classId = 1060 - Process.getGidForName("")
                            val marker = ((ViewConfiguration.getTouchSlop() shr 8) + 13859).toChar()
                            val realtime = SystemClock.elapsedRealtimeNanos()
                            val type = ReflectionCache.loadClass(
                                marker,
                                classId,
                                (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1) + 18
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes((offset and 0x5f).toByte().toShort(), 0, 0, nameOut)
                            val intType = Int::class.javaPrimitiveType
                            val objectType = Any::class.java
                            method = type.getMethod(
                                nameOut[0] as String,
                                objectType, objectType, intType, objectType, objectType, intType,
                                objectType, objectType, intType, objectType, objectType, intType, objectType
                            )
                            cache[-792174760] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }

                    val col2 = state.col2
                    // Matching column: the first index comes from a second reflected method, the
                    // second is row2 * side + col2, for example 2 * 5 + 3 = 13 with side 5.
                    if (column == col2) {
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, side, side, state, state,
                                side, side, state, side, state
                            )
                            var method = cache[2024147276]
                            if (method == null) {
                                val classId = 1119 - View.resolveSize(0, 0)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = ReflectionCache.loadClass(
                                    ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 9258).toChar(),
                                    classId,
                                    20 - KeyEvent.getDeadChar(0, 0)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes((offset and 0x5e).toByte().toShort(), 0, 0, nameOut)
                                val intType = Int::class.javaPrimitiveType
                                val objectType = Any::class.java
                                method = type.getMethod(
                                    nameOut[0] as String,
                                    objectType, objectType, intType, intType, objectType, objectType,
                                    intType, intType, objectType, intType, objectType
                                )
                                cache[2024147276] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        val secondIndex = state.row2 * side + state.col2
                        val at = state.index
                        output[at] = table!![firstIndex]
                        output[at + 1] = table[secondIndex]
                    } else {
                        val row1 = state.row1
                        val row2 = state.row2
                        // Same row: both columns move one left with wraparound; with side 5, col1
                        // 0 becomes 4 and col2 3 becomes 2. Adding side before % keeps the result
                        // non-negative.
                        if (row1 == row2) {
                            val newCol1 = (state.col1 + side - 1) % side
                            state.col1 = newCol1
                            val newCol2 = (col2 + side - 1) % side
                            state.col2 = newCol2
                            val at = state.index
                            output[at] = table!![row1 * side + newCol1]
                            output[at + 1] = table[row2 * side + newCol2]
                        } else {
                            // Otherwise the columns are swapped: side 5, row1 1, col1 0, row2 3,
                            // col2 4 give indices 1 * 5 + 4 = 9 and 3 * 5 + 0 = 15.
                            val secondIndex = row2 * side + state.col1
                            val at = state.index
                            output[at] = table!![row1 * side + col2]
                            output[at + 1] = table[secondIndex]
                        }
                    }
                }
                // Advances to the next pair; the loop stops once index reaches pairLength, leaving
                // any odd tail as decoded above.
                state.index += 2
            }
        }

        // Every character, including the odd tail, is XORed with 0x359a as the last step before
        // the string is built.
        for (idx in 0 until length) {
            output[idx] = (output[idx].code xor 0x359a).toChar()
        }
        out[0] = String(output)
    }

    // Decodes an obfuscated string char by char and rotates it by the given shift; the result is stored in out[0].
    @JvmStatic
    fun decodeReflective(length: Int, shift: Int, delta: Int, data: String, out: Array<Any?>) {
        // input must hold at least length characters; each one is shifted by delta, then replaced
        // through a reflected (int, int) method called with magicSeed.
        val input = data.toCharArray()
        val state = DecodeState2()
        val output = CharArray(length)
        state.index = 0
        while (true) {
            val pos = state.index
            if (pos >= length) {
                break
            }
            state.current = input[pos]
            val shifted = (delta + state.current.code).toChar()
            output[pos] = shifted
            val seed = magicSeed
            val cache = ReflectionCache.cache
            val converted = try {
                val args = arrayOf<Any?>(shifted.code, seed)
                var method = cache[-1251303812]
                if (method == null) {
                    val classId = 904 - ExpandableListView.getPackedPositionGroup(0L)
                    val type = ReflectionCache.loadClass(
                        (TextUtils.getOffsetBefore("", 0) + 46881).toChar(),
                        classId,
                        Color.green(0) + 19
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, nameOut)
                    val intType = Int::class.javaPrimitiveType
                    method = type.getMethod(nameOut[0] as String, intType, intType)
                    cache[-1251303812] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            output[pos] = converted
            // The loop body never increments state.index itself; this reflected call receives
            // state twice and is the only step that can move the loop forward.
            try {
                val args = arrayOf<Any?>(state, state)
                var method = cache[98197959]
                if (method == null) {
                    val classId = View.MeasureSpec.makeMeasureSpec(0, 0) + 17
                    val maxVolume = AudioTrack.getMaxVolume()
                    method = (ReflectionCache.loadClass(
                        (44324 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                        classId,
                        17 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[98197959] = method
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
        // Rotates left by shift: length 5, shift 2, "abcde" copies c, d, e to the front and a, b
        // to the end, giving "cdeab"; a shift above length makes arraycopy throw.
        if (shift > 0) {
            state.shift = shift
            val copy = CharArray(length)
            System.arraycopy(output, 0, copy, 0, length)
            val tail = state.shift
            System.arraycopy(copy, 0, output, length - tail, tail)
            val head = state.shift
            System.arraycopy(copy, head, output, 0, length - head)
        }
        out[0] = String(output)
    }

    // Builds a string from the byte key table; the result is stored in out[0].
    @JvmStatic
    fun decodeBytes(base: Short, count: Short, start: Short, out: Array<Any?>) {
        // pos starts at 3 - 2 * start and the output holds count * 4 + 1 bytes; with count 0 a
        // single byte of 120 - base is produced and keys is never read.
        var pos = 3 - start * 2
        val last = count * 4
        var value = 120 - base
        val bytes = ByteArray(last + 1)
        val keys = stringCipherKeys
        var index = -1
        if (keys == null) {
            value = last + pos
            index = -1
        }
        while (true) {
            pos++
            index++
            bytes[index] = value.toByte()
            // Each later byte adds keys[pos] to the running value, with pos incremented first,
            // until index reaches last.
            if (index == last) {
                // The (bytes, hibyte) constructor with hibyte 0 turns each byte into the char with
                // the same low eight bits.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            value = keys!![pos] + value
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Cipher init
    // ──────────────────────────────────────────────────────────────────────────

    @JvmStatic
    fun initKeys() {
        // Called from the init block before initDefaults; it only assigns the byte table and the
        // offset that masks are applied to.
        stringCipherKeys = byteArrayOf()
        keyOffset = 0x37
    }

    @JvmStatic
    fun initDefaults() {
        // Sets the seed, grid and key character that decodeString and decodeReflective read on
        // every call.
        magicSeed = 936413060
        keyChars = charArrayOf()
        keyChar = 0x88E8.toChar()
    }
}
