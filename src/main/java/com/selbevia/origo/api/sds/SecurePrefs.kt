/*
 * Keeps one process-wide encrypted SharedPreferences store behind a single SecurePrefs instance
 * and gives static getters and putters for ints, longs, booleans, string sets and strings.
 * initPrefs(application) has to run first: getPrefs throws IllegalStateException while no store
 * exists, and the shared editor is taken from that store on first write. Text such as the store's
 * file name, the key alias, the logger name and the error messages is rebuilt at run time by
 * decoding routines. Those routines read the static tables and call helper methods that
 * ReflectiveLoader resolves and caches under integer keys. The nested StringStore handles string
 * reads, writes and removals, and logs the key through the shared logger before each read or
 * write. Several static counters are stepped modulo 128 as calls run.
 */
package com.selbevia.origo.api.sds

import android.app.Application
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.cipher.counter.DecodeState
import com.cipher.counter.IndexCounter
import com.cipher.counter.IndexCursor
import loader.ReflectiveLoader
import app.logging.LoggerCache
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import text.StringBuilders
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The private constructor means the companion's instance is the only object of this class. Its
 * init block works out fileName and keyAlias once for the whole process.
 */
class SecurePrefs private constructor() {

    /**
     * Stays null until initPrefs succeeds. getPrefs throws while it is null, and initPrefs returns
     * early once it is set, so a second call never builds another store.
     */
    @JvmField
    var prefs: EncryptedSharedPreferences? = null

    /**
     * The one editor that every put and remove goes through. initPrefs sets it from the new store,
     * or getOrCreateEditor sets it on first use.
     */
    @JvmField
    var editor: SharedPreferences.Editor? = null

    /**
     * The preferences file name passed to EncryptedSharedPreferences.create. It is decoded and
     * interned once, in init.
     */
    @JvmField
    val fileName: String

    /**
     * The alias handed to MasterKey.Builder. The master key is stored under this name, so changing
     * it points the store at a different key.
     */
    @JvmField
    val keyAlias: String

    /**
     * Both strings come from decodeCharTable, which takes a key char, an offset into charTable and
     * a length. Platform calls supply those three arguments, so the values are not written out
     * here.
     */
    init {
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val fileNameKey =
            (-1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar()
        val fileNameOffset = View.resolveSizeAndState(0, 0, 0)
        val fileNameLength = 16 - View.MeasureSpec.getMode(0)
        val fileNameOut = arrayOfNulls<Any>(1)
        // decodeCharTable has no return value. It writes the decoded String into slot 0 of the
        // one-element array, and the cast on the next line depends on that.
        decodeCharTable(fileNameKey, fileNameOffset, fileNameLength, fileNameOut)
        fileName = (fileNameOut[0] as String).intern()
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val aliasKey = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
        val aliasOffset = 16 - TextUtils.indexOf("", "")
        val aliasLength = (ViewConfiguration.getLongPressTimeout() shr 16) + 16
        val aliasOut = arrayOfNulls<Any>(1)
        decodeCharTable(aliasKey, aliasOffset, aliasLength, aliasOut)
        keyAlias = (aliasOut[0] as String).intern()
        ReentrantLock()
        ArrayList<Any>()
    }

    /**
     * Builds the encrypted store the first time it is called. Any read through getPrefs, and the
     * first write through getOrCreateEditor, needs this call to have succeeded first.
     */
    fun initPrefs(application: Application) {
        // Moves the shared counters along. Taking the value % 128 keeps branchState within 0..127.
        val next = branchCounter + 109
        var state = next % 128
        branchState = state
        val parity = next % 2
        // Returns early when a store already exists, so the store and the cached editor are
        // neither recreated nor replaced.
        if (prefs != null) {
            state += 51
            branchCounter = state % 128
            val stateParity = state % 2
            return
        }

        // MasterKey.Builder creates or loads an AES-256-GCM key under keyAlias in the Android
        // Keystore. The store encrypts preference names with AES256-SIV and values with
        // AES256-GCM. SIV is deterministic, so the same key name always maps to the same stored
        // name, and lookups depend on that.
        val preferences =
            try {
                (EncryptedSharedPreferences.create(
                    fileName,
                    MasterKey.Builder(
                        application,
                        keyAlias
                    ).apply {
                        setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    }.build().keyAlias,
                    application,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                ) as EncryptedSharedPreferences).also {
                    // The editor is captured from the new store here, inside the try, so it exists
                    // before prefs is assigned below.
                    editor = it.edit()
                }
            } catch (e: GeneralSecurityException) {
                val message = e.message
                val builder = StringBuilder(64)
                val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val messageKey =
                    (1 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1)).toChar()
                val messageOffset = Process.getGidForName("") + 33
                val messageLength = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 48
                val messageOut = arrayOfNulls<Any>(1)
                decodeCharTable(messageKey, messageOffset, messageLength, messageOut)
                val text = builder.append((messageOut[0] as String).intern()).append(message).toString()
                throw RuntimeException(text, e)
            } catch (e: IOException) {
                val message = e.message
                val builder = StringBuilder(64)
                val messageKey = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                val messageOffset = View.MeasureSpec.getSize(0) + 32
                val messageLength = 47 - ImageFormat.getBitsPerPixel(0)
                val messageOut = arrayOfNulls<Any>(1)
                decodeCharTable(messageKey, messageOffset, messageLength, messageOut)
                val text = builder.append((messageOut[0] as String).intern()).append(message).toString()
                throw RuntimeException(text, e)
            }
        // Assigned only after create returns. If creation throws, prefs stays null, so a later
        // initPrefs call tries again.
        prefs = preferences
    }

    /**
     * Reads prefs into a local once, so the null check and the returned value refer to the same
     * object. Before initPrefs it throws IllegalStateException with a decoded message.
     */
    fun getPrefs(): EncryptedSharedPreferences {
        val current = prefs
        if (current != null) {
            val next = branchCounter + 69
            branchState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return current
        }
        // The message text comes from charTable through decodeCharTable, with a key, offset and
        // length taken from platform calls.
        val messageKey = (Process.myPid() shr 22).toChar()
        val minVolume = AudioTrack.getMinVolume()
        val messageOffset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 80
        val messageLength = 101 - Color.alpha(0)
        val messageOut = arrayOfNulls<Any>(1)
        decodeCharTable(messageKey, messageOffset, messageLength, messageOut)
        throw IllegalStateException((messageOut[0] as String).intern())
    }

    /**
     * The initializer order matters. The tables and seed have to be in place before any
     * decodeCharTable call, including the logger-name decode here and the one inside the
     * SecurePrefs constructor, so instance is created last.
     */
    companion object {
        /**
         * The signed byte steps that decodeKeyTable adds up to build method names. initKeyTable
         * sets it.
         */
        @JvmField
        var keyTable: ByteArray? = null

        /**
         * Source characters for decodeCharTable, which reads them at offset + position. initTables
         * sets it.
         */
        @JvmField
        var charTable: CharArray? = null

        /**
         * Passed unchanged to the second per-character helper in decodeCharTable, alongside the
         * character's position and the key char.
         */
        @JvmField
        var seed: Long = 0L

        /**
         * The starting value of the step local that decodeCharTable's output loop reads on each
         * pass. The initializer sets it to 1.
         */
        @JvmField
        val decodeStep: Int

        /**
         * Stepped by many calls, together with branchState. Every update is a non-negative sum
         * taken % 128, so both counters stay within 0..127.
         */
        @JvmField
        var branchCounter: Int = 0

        @JvmField
        var branchState: Int = 0

        /**
         * Obtained once from the SLF4J logger factory under a decoded name. getLogger hands it out
         * to StringStore.
         */
        @JvmField
        val logger: Logger

        /**
         * Built at the end of the initializer, after the tables exist, because the constructor
         * decodes fileName and keyAlias from charTable.
         */
        @JvmField
        val instance: SecurePrefs

        init {
            // initKeyTable runs before initTables. Both run before the first decodeCharTable call,
            // so the decoders never see the tables unset during class setup.
            initKeyTable()
            decodeStep = 1
            branchCounter = 0
            branchState = 1
            initTables()
            val loggerFactory = LoggerFactory.getILoggerFactory()
            val nameKey = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
            val pointLength = PointF.length(0.0f, 0.0f)
            val nameOffset = 181 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
            val minVolume = AudioTrack.getMinVolume()
            val nameLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 23
            val nameOut = arrayOfNulls<Any>(1)
            decodeCharTable(nameKey, nameOffset, nameLength, nameOut)
            val loggerName = (nameOut[0] as String).intern()
            // The factory is cast to LoggerCache. If the bound SLF4J factory is any other type,
            // the cast throws ClassCastException while the class is initializing, and the class
            // then fails to load.
            logger = (loggerFactory as LoggerCache).getLogger(loggerName)
            instance = SecurePrefs()
            val next = branchState + 75
            branchCounter = next % 128
            val parity = next % 2
        }

        /**
         * Returns the shared editor from getOrCreateEditor. Every static put and remove calls
         * this, so they all batch into the same editor.
         */
        @JvmStatic
        fun getEditor(): SharedPreferences.Editor {
            val next = branchCounter + 63
            branchState = next % 128
            if (next % 2 == 0) {
                getOrCreateEditor()
                throw NullPointerException()
            }
            val editor = getOrCreateEditor()
            val following = branchCounter + 19
            branchState = following % 128
            if (following % 2 == 0) {
                throw NullPointerException()
            }
            return editor
        }

        /**
         * Returns the logger created in the companion initializer. StringStore uses it for its
         * debug lines.
         */
        @JvmStatic
        fun getLogger(): Logger {
            val current = branchCounter
            val next = current + 113
            branchState = next % 128
            val parity = next % 2
            val following = current + 115
            branchState = following % 128
            if (following % 2 == 0) {
                throw NullPointerException()
            }
            return logger
        }

        /**
         * Returns the single instance built in the companion initializer.
         */
        @JvmStatic
        fun getInstance(): SecurePrefs {
            val current = branchState
            val next = current + 3
            branchCounter = next % 128
            val parity = next % 2
            val following = current + 75
            branchCounter = following % 128
            if (following % 2 != 0) {
                throw NullPointerException()
            }
            return instance
        }

        /**
         * Sets charTable and seed, which decodeCharTable reads. The companion initializer has to
         * call this before anything is decoded.
         */
        @JvmStatic
        fun initTables() {
            charTable = charArrayOf()
            seed = -8865373456610734834L
        }

        /**
         * Gets the editor lazily from getPrefs().edit() when none is cached, so a write before
         * initPrefs fails with getPrefs's IllegalStateException. After that, the editor stays on
         * the instance and is reused.
         */
        @JvmStatic
        fun getOrCreateEditor(): SharedPreferences.Editor {
            val store = instance
            if (store.editor == null) {
                val next = branchCounter + 67
                branchState = next % 128
                val parity = next % 2
                store.editor = store.getPrefs().edit()
            }
            // Not null at this point, because either initPrefs or the branch above has set it.
            val editor = store.editor!!
            val next = branchState + 15
            branchCounter = next % 128
            if (next % 2 != 0) {
                val quotient = 37 / 0
            }
            return editor
        }

        /**
         * Hands the read to StringStore.getString, which logs the key and then reads from the
         * store. The default is returned when the key is missing.
         */
        @JvmStatic
        fun getSecureString(
            key: String,
            defaultValue: String
        ): String? {
            val next = branchCounter + 119
            branchState = next % 128
            if (next % 2 == 0) {
                StringStore.getString(key, defaultValue)
                throw NullPointerException()
            }
            val value = StringStore.getString(key, defaultValue)
            val following = branchCounter + 59
            branchState = following % 128
            if (following % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

        /** The int under [key] in the secure store, or [defaultValue]. */
        @JvmStatic
        fun getInt(key: String, defaultValue: Int): Int = getInstance().getPrefs().getInt(key, defaultValue)

        /**
         * Reads directly from the store through the instance. Before initPrefs this throws
         * IllegalStateException from getPrefs.
         */
        @JvmStatic
        fun getLong(key: String, defaultValue: Long): Long = getInstance().getPrefs().getLong(key, defaultValue)

        /**
         * Passes null as the default, so a key that was never written comes back as null, not as
         * an empty set.
         */
        @JvmStatic
        fun getStringSet(key: String): Set<String>? = getInstance().getPrefs().getStringSet(key, null)

        /**
         * apply updates the in-memory map right away and writes to disk in the background. A
         * failed disk write is not reported to the caller.
         */
        @JvmStatic
        fun putInt(key: String, value: Int) = getEditor().putInt(key, value).apply()

        @JvmStatic
        fun putLong(key: String, value: Long) = getEditor().putLong(key, value).apply()

        /**
         * On the Android SharedPreferences editor, a null set behaves like removing the key.
         */
        @JvmStatic
        fun putStringSet(key: String, value: Set<String>?) = getEditor().putStringSet(key, value).apply()

        /**
         * Writes through the shared editor and applies at once, like the other putters.
         */
        @JvmStatic
        fun putBoolean(key: String, value: Boolean) = getEditor().putBoolean(key, value).apply()

        /**
         * Sets keyTable, which decodeKeyTable reads as signed byte steps.
         */
        @JvmStatic
        fun initKeyTable() {
            keyTable = byteArrayOf()
        }

        // Decodes a string from charTable; each char passes through reflectively resolved helpers.
        @JvmStatic
        fun decodeCharTable(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The loop index lives in counter.index, not in a local. The loop never increments it
            // itself: the reflective helper at the end of each pass receives the counter and moves
            // it on, so the loop ends only through that helper.
            val counter = IndexCounter()
            // Holds one long per output character. The second loop narrows these to chars.
            val values = LongArray(length)
            counter.index = 0
            while (true) {
                val position = counter.index
                if (position >= length) {
                    break
                }
                // The read is at offset + position, so offset + length must not go past
                // charTable's size, or ArrayIndexOutOfBoundsException is thrown.
                val tableChar = charTable!![offset + position]
                // The first helper maps the character code to a long. The Method is looked up
                // once, stored in ReflectiveLoader.methodCache under a fixed integer key, and
                // reused for later characters and later calls.
                val mixed = try {
                    val args = arrayOf<Any?>(tableChar.code)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-719734517)
                    if (method == null) {
                        val classIndex = 923 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                        val helper = ReflectiveLoader.loadClass(
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            classIndex,
                            Color.rgb(0, 0, 0) + 16777236
                        ) as Class<*>
                        val nameBase: Byte = 1
                        val nameCount = (nameBase - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // The helper's method name is rebuilt by decodeKeyTable, and getMethod
                        // then looks it up with a single int parameter.
                        decodeKeyTable(nameBase.toInt(), nameCount.toInt(), nameCount.toShort(), nameOut)
                        method = helper.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache.put(-719734517, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val index = counter.index.toLong()
                val currentSeed = seed
                // The second helper takes four arguments in this order: the mixed long, the
                // character's position, seed and the key char's code. Each output value therefore
                // depends on both its position and the key.
                val decoded = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = currentSeed
                    args[1] = index
                    args[0] = mixed
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-1040197129)
                    if (method == null) {
                        val classIndex = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
                        val helper = ReflectiveLoader.loadClass(
                            ((Process.myPid() shr 22) + 13594).toChar(),
                            classIndex,
                            View.getDefaultSize(0, 0) + 17
                        ) as Class<*>
                        method = helper.getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache.put(-1040197129, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // Stored at position, which matches the index the character was read from.
                values[position] = decoded
                // This helper receives the counter twice and moves counter.index on. It is the
                // same cached method the output loop below uses.
                try {
                    val args = arrayOf<Any?>(counter, counter)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-1536256189)
                    if (method == null) {
                        val classIndex = TextUtils.getCapsMode("", 0, 0) + 1139
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val helper = ReflectiveLoader.loadClass(
                            ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 30530).toChar(),
                            classIndex,
                            (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) + 19
                        ) as Class<*>
                        val nameBase: Byte = 0
                        val nameCount = nameBase
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeKeyTable(nameBase.toInt(), nameCount.toInt(), nameCount.toShort(), nameOut)
                        method = helper.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache.put(-1536256189, method)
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
            // The second pass starts the counter again from 0 and reuses the same helper, under
            // the same cache key, to advance it.
            val chars = CharArray(length)
            counter.index = 0
            while (true) {
                val position = counter.index
                var step = decodeStep
                if (position >= length) {
                    val result = String(chars)
                    step += 77
                    val stepState = step % 128
                    val stepParity = step % 2
                    // The decoded String goes into out[0], where callers read it and cast it.
                    out[0] = result
                    return
                }
                // The long is narrowed with toInt().toChar(), which keeps its low 16 bits. For
                // example, 0x10041L becomes 65601, and then char 0x0041.
                chars[position] = values[position].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(counter, counter)
                    val cache = ReflectiveLoader.methodCache
                    // Same cache key as in the first loop, so the Method resolved there is
                    // normally reused. The lookup branch runs only if the cache no longer holds
                    // it.
                    var method = cache.get(-1536256189)
                    if (method == null) {
                        val classIndex = View.MeasureSpec.getSize(0) + 1139
                        val classKey = (30530 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val helper = ReflectiveLoader.loadClass(
                            classKey,
                            classIndex,
                            21 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1)
                        ) as Class<*>
                        val nameBase: Byte = 0
                        val nameCount = nameBase
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeKeyTable(nameBase.toInt(), nameCount.toInt(), nameCount.toShort(), nameOut)
                        method = helper.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache.put(-1536256189, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                step += 7
                val stepState = step % 128
                val stepParity = step % 2
            }
        }

        // Builds a Latin-1 string from running sums over keyTable.
        @JvmStatic
        fun decodeKeyTable(base: Int, count: Int, start: Short, out: Array<Any?>) {
            // The output is always count * 3 + 1 bytes long. With count 0 that is one byte, and
            // the loop returns before reading keyTable at all.
            val size = count * 3 + 1
            // The running total starts from base. Each later byte is the previous total plus the
            // next signed table byte.
            var acc = 103 - base * 3
            // The first table read is at start * 3 + 4, so start picks which run of keyTable this
            // name comes from.
            var tokenIndex = start * 3 + 4
            val bytes = ByteArray(size)
            val table = keyTable
            var position: Int
            // When keyTable is null, the current token index is added to the total and the index
            // moves on by one before the loop starts.
            if (table == null) {
                val previous = tokenIndex
                tokenIndex++
                acc += previous
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val nextPosition = position + 1
                // Each step stores the low 8 bits of the total. Overflow past 255 just wraps in
                // the stored byte, while the Int total keeps growing.
                bytes[position] = acc.toByte()
                if (nextPosition == size) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value, so a
                    // negative byte such as -1 becomes char 255.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = table!![tokenIndex]
                tokenIndex++
                acc += delta
                position = nextPosition
            }
        }
    }

    /**
     * A CoroutineScope bound to Dispatchers.IO, with static helpers for reading, writing and
     * removing string preferences through SecurePrefs.
     */
    class StringStore : CoroutineScope {
        /**
         * Computed on each access. It steps flowCounter and flowState and returns Dispatchers.IO.
         */
        override val coroutineContext: CoroutineContext
            get() {
                val next = flowCounter + 37
                flowState = next % 128
                val io: CoroutineDispatcher
                if (next % 2 == 0) {
                    io = Dispatchers.IO
                    val quotient = 20 / 0
                } else {
                    io = Dispatchers.IO
                }
                return io
            }

        companion object {
            /**
             * The signed byte table that decodeBytes subtracts step by step to build method names.
             * initByteTable sets it.
             */
            @JvmField
            var byteTable: ByteArray? = null

            /**
             * Stepped together with tableState whenever the string decoders run. Both are taken %
             * 128, so they stay within 0..127.
             */
            @JvmField
            var tableCounter: Int = 0

            @JvmField
            var tableState: Int = 0

            /**
             * Stepped, together with flowState, by coroutineContext, remove2, putString2 and
             * getString. Both stay within 0..127 by the % 128.
             */
            @JvmField
            var flowCounter: Int = 0

            @JvmField
            var flowState: Int = 0

            /**
             * mixC and mixA are XORed with a long constant and narrowed to a char before being
             * added into each round's shifted term in decodeChars. mixD and mixB go to the round
             * helper unchanged.
             */
            @JvmField
            val mixC: Char

            @JvmField
            val mixB: Char

            @JvmField
            val mixA: Char

            @JvmField
            val mixD: Char

            /**
             * The source characters putString2 draws from. Each one is passed through a helper
             * into a fresh array, so the table itself is never changed.
             */
            @JvmField
            val maskTable: CharArray

            /**
             * byteTable is set before anything else here, because decodeBytes reads it when it
             * resolves helper names.
             */
            init {
                initByteTable()
                tableCounter = 0
                tableState = 1
                flowCounter = 0
                flowState = 1
                mixC = '\u4ca8'
                mixB = '\u7f58'
                mixA = '\u401a'
                mixD = '\u247a'
                maskTable = charArrayOf()
            }

            /**
             * Logs a debug line made of a decoded prefix, the key and a decoded suffix, then reads
             * the value. Only the key is logged, never the stored value. Before initPrefs,
             * getPrefs throws IllegalStateException.
             */
            @JvmStatic
            fun getString(
                key: String,
                defaultValue: String
            ): String? {
                val store = SecurePrefs.getInstance()
                val log = SecurePrefs.getLogger()
                // The capacity of 42 is only a sizing hint. The builder grows if the prefix, key
                // and suffix are longer.
                val builder = StringBuilder(42)
                // The length passed to decodeChars is the number of characters it keeps from the
                // decoded block, through String(resultArray, 0, i).
                val prefixLength = TextUtils.indexOf("", "", 0) + 5
                val prefixOut = arrayOfNulls<Any>(1)
                decodeChars("", prefixLength, prefixOut)
                val withKey = builder.append((prefixOut[0] as String).intern()).append(key)
                val suffixLength = 21 - Color.red(0)
                val suffixOut = arrayOfNulls<Any>(1)
                decodeChars("", suffixLength, suffixOut)
                log.debug(withKey.append((suffixOut[0] as String).intern()).toString())
                val next = SecurePrefs.branchState + 95
                SecurePrefs.branchCounter = next % 128
                val parity = next % 2
                val preferences = store.getPrefs()
                val following = SecurePrefs.branchCounter + 69
                SecurePrefs.branchState = following % 128
                val followingParity = following % 2
                // Returns defaultValue when the key is absent. AES256-SIV makes the stored name
                // for the same key the same on every call, which is what lets this lookup find it.
                val value = preferences.getString(key, defaultValue)
                val last = flowCounter + 45
                flowState = last % 128
                val lastParity = last % 2
                return value
            }

            /**
             * Removes the key through the shared editor and applies it. Removing a key that does
             * not exist leaves the file as it was.
             */
            @JvmStatic
            fun remove2(key: String) {
                val next = flowState + 15
                flowCounter = next % 128
                val parity = next % 2
                SecurePrefs.getInstance()
                SecurePrefs.getEditor().remove(key).apply()
                val following = flowState + 67
                flowCounter = following % 128
                val followingParity = following % 2
            }

            /**
             * Stores a string under key. A null value is treated as a removal and gets its own log
             * line. Any other value is written after a decoded log line.
             */
            @JvmStatic
            fun putString2(
                key: String,
                value: String?
            ) {
                val next = flowState + 77
                flowCounter = next % 128
                val parity = next % 2
                SecurePrefs.getInstance()
                // For null, the key is logged with a decoded prefix and suffix and then removed,
                // the same as remove2, and the method returns without writing anything.
                if (value == null) {
                    val log = SecurePrefs.getLogger()
                    val builder = StringBuilder(45)
                    val prefixLength = 5 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    val prefixOut = arrayOfNulls<Any>(1)
                    decodeChars("", prefixLength, prefixOut)
                    val withKey = builder.append((prefixOut[0] as String).intern()).append(key)
                    val suffixLength = TextUtils.lastIndexOf("", '0') + 25
                    val suffixOut = arrayOfNulls<Any>(1)
                    decodeChars("", suffixLength, suffixOut)
                    log.debug(withKey.append((suffixOut[0] as String).intern()).toString())
                    SecurePrefs.getEditor().remove(key).apply()
                    val following = flowCounter + 21
                    flowState = following % 128
                    if (following % 2 == 0) {
                        val quotient = 98 / 0
                    }
                    return
                }
                val log = SecurePrefs.getLogger()
                val builder = StringBuilder(41)
                val prefixLength = 5 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                val prefixOut = arrayOfNulls<Any>(1)
                decodeChars("", prefixLength, prefixOut)
                StringBuilders.appendPrefixed(prefixOut[0] as String, builder, key)
                // params supplies, in order, the start offset into the unmasked table, the result
                // length, the amount subtracted from each char and the rotation count.
                val params = intArrayOf()
                val tableNext = tableState + 67
                tableCounter = tableNext % 128
                val tableParity = tableNext % 2
                val flags = "".toByteArray(charset(""))
                val cursor = IndexCursor()
                val offset = params[0]
                val length = params[1]
                val subtract = params[2]
                val rotation = params[3]
                // Each char of maskTable goes through the helper cached under -11983955 into a new
                // array. Later steps work on that copy.
                var mask: CharArray? = maskTable
                if (mask != null) {
                    val maskLength = mask.size
                    val unmasked = CharArray(maskLength)
                    for (index in 0 until maskLength) {
                        val maskChar = mask[index]
                        val charValue = try {
                            val args = arrayOf<Any?>(maskChar.code)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(-11983955)
                            if (method == null) {
                                val classIndex = ExpandableListView.getPackedPositionChild(0L) + 85
                                val helper = ReflectiveLoader.loadClass(
                                    (35829 - (Process.myPid() shr 22)).toChar(),
                                    classIndex,
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 19
                                ) as Class<*>
                                val nameSeed: Byte = -1
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes((nameSeed.toInt() and 0xa).toByte(), nameSeed.toInt(), 0, nameOut)
                                method = helper.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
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
                        unmasked[index] = charValue
                    }
                    mask = unmasked
                }
                var chars = CharArray(length)
                // Copies length characters starting at offset. offset + length must fit inside the
                // unmasked array.
                System.arraycopy(mask, offset, chars, 0, length)
                // Each position uses the helper chosen by its flag byte: flag 1 selects the one
                // cached under -1075137416, any other value selects the one under -807475251. Both
                // helpers also get the char produced at the position before.
                if (flags != null) {
                    val flagsNext = tableState + 51
                    tableCounter = flagsNext % 128
                    val flagsParity = flagsNext % 2
                    val transformed = CharArray(length)
                    cursor.index = 0
                    var previous = '\u0000'
                    while (true) {
                        val position = cursor.index
                        if (position >= length) {
                            break
                        }
                        if (flags[position].toInt() == 1) {
                            val flagNext = tableState + 3
                            tableCounter = flagNext % 128
                            if (flagNext % 2 != 0) {
                                val oddChar = chars[position]
                                val oddValue = try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = previous.code
                                    args[0] = oddChar.code
                                    val cache = ReflectiveLoader.methodCache
                                    var method = cache.get(-1075137416)
                                    if (method == null) {
                                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                        val classIndex =
                                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 829
                                        val pointLength = PointF.length(0.0f, 0.0f)
                                        val helper = ReflectiveLoader.loadClass(
                                            (55886 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                                            classIndex,
                                            19 - (ViewConfiguration.getScrollBarSize() shr 8)
                                        ) as Class<*>
                                        val nameSeed: Byte = -1
                                        val nameOut = arrayOfNulls<Any>(1)
                                        decodeBytes((nameSeed.toInt() and 0xd).toByte(), nameSeed.toInt(), 0, nameOut)
                                        val name = nameOut[0] as String
                                        method = helper.getMethod(
                                            name,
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
                                transformed[position] = oddValue
                                throw NullPointerException()
                            }
                            // The flagged helper takes the current char and the previous output
                            // char, so each result depends on everything transformed before it.
                            val flaggedChar = chars[position]
                            val flaggedValue = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = flaggedChar.code
                                val cache = ReflectiveLoader.methodCache
                                var method = cache.get(-1075137416)
                                if (method == null) {
                                    val classIndex = 829 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val helper = ReflectiveLoader.loadClass(
                                        ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 55885).toChar(),
                                        classIndex,
                                        19 - View.getDefaultSize(0, 0)
                                    ) as Class<*>
                                    val nameSeed: Byte = -1
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeBytes((nameSeed.toInt() and 0xd).toByte(), nameSeed.toInt(), 0, nameOut)
                                    val name = nameOut[0] as String
                                    method = helper.getMethod(
                                        name,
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
                            transformed[position] = flaggedValue
                        } else {
                            // Unflagged positions go through a different helper with the same two
                            // arguments, the current char and the previous output char.
                            val plainChar = chars[position]
                            val plainValue = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = plainChar.code
                                val cache = ReflectiveLoader.methodCache
                                var method = cache.get(-807475251)
                                if (method == null) {
                                    val classIndex = 1353 - ((Process.getThreadPriority(0) + 20) shr 6)
                                    val helper = ReflectiveLoader.loadClass(
                                        (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                                        classIndex,
                                        17 - (ViewConfiguration.getEdgeSlop() shr 16)
                                    ) as Class<*>
                                    method = helper.getMethod(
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
                            transformed[position] = plainValue
                        }
                        // previous becomes the char just produced. That chains each position to
                        // the one before it; the first position starts from char 0.
                        previous = transformed[cursor.index]
                        // The helper cached under 1107899802 receives the cursor and moves
                        // cursor.index on. That is how the flag loop advances.
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(1107899802)
                            if (method == null) {
                                val classIndex = 319 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                val helper = ReflectiveLoader.loadClass(
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    classIndex,
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 27
                                ) as Class<*>
                                val nameStart: Byte = -1
                                val nameSeed = (nameStart.toInt() and 5).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes(nameSeed, nameStart.toInt(), (nameSeed - 5).toByte().toInt(), nameOut)
                                method = helper.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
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
                    chars = transformed
                }
                var index: Int
                // A positive rotation turns the array left by that many places. For example, with
                // length 5 and rotation 2, "abcde" becomes "cdeab": copy[2..5) goes to the front
                // and copy[0..2) goes to the end.
                if (rotation > 0) {
                    val rotationNext = tableState + 9
                    tableCounter = rotationNext % 128
                    if (rotationNext % 2 == 0) {
                        val copy = CharArray(length)
                        index = 0
                        System.arraycopy(chars, 0, copy, 0, length)
                        val split = length - rotation
                        System.arraycopy(copy, 0, chars, split, rotation)
                        System.arraycopy(copy, rotation, chars, 0, split)
                    } else {
                        val copy = CharArray(length)
                        System.arraycopy(chars, 1, copy, 1, length)
                        System.arraycopy(copy, 1, chars, length + rotation, rotation)
                        System.arraycopy(copy, rotation, chars, 1, length ushr rotation)
                        index = 0
                    }
                } else {
                    index = 0
                }
                // Reverses the array: result[i] = chars[length - 1 - i]. For example, "cdeab"
                // becomes "baedc".
                val result = CharArray(length)
                while (true) {
                    // The index is written to the cursor and read back each pass, so the cursor
                    // always holds the current position.
                    cursor.index = index
                    index = cursor.index
                    if (index >= length) {
                        break
                    }
                    result[index] = chars[length - index - 1]
                    index++
                }
                // When subtract is positive, params[2] is taken away from every char. Char minus
                // Int wraps modulo 65536, and 'd' - 3 gives 'a'.
                if (subtract > 0) {
                    var position = 0
                    while (true) {
                        cursor.index = position
                        position = cursor.index
                        if (position >= length) {
                            break
                        }
                        result[position] = result[position] - params[2]
                        position++
                    }
                }
                // The builder already holds the prefix and key, and the transformed text is
                // appended before the line is logged at debug level.
                log.debug(builder.append(String(result).intern()).toString())
                // The value itself is written only here, through the shared editor, and apply
                // writes it to disk in the background.
                SecurePrefs.getEditor().putString(key, value).apply()
            }

            // Block decoding of char pairs over 16 rounds; each half-step goes through a reflective helper.
            @JvmStatic
            fun decodeChars(
                mirror: String,
                i: Int,
                output: Array<Any?>
            ) {
                val next = tableState + 43
                tableCounter = next % 128
                val parity = next % 2
                // The input is read two chars at a time, so it needs an even length; an odd length
                // reads past the end at the second char of the last pair.
                val input = mirror.toCharArray()
                val state = DecodeState()
                val resultArray = CharArray(input.size)
                state.index = 0
                // One two-char buffer is reused for every pair. Each round rewrites both halves in
                // place.
                val pair = CharArray(2)
                while (true) {
                    var position = state.index
                    if (position >= input.size) {
                        break
                    }
                    pair[0] = input[position]
                    position++
                    pair[1] = input[position]
                    // sum starts at 58224 and drops by 40503 after each of the 16 rounds, in Int
                    // arithmetic: 17721 after round one, -22782 after round two.
                    var sum = 58224
                    for (round in 0 until 16) {
                        val second = pair[1]
                        val first = pair[0]
                        // The first half is mixed with sum and with itself shifted left by 4 plus
                        // the narrowed mixC. The XOR with the long constant and toInt().toChar()
                        // keep only the low 16 bits.
                        val mixedFirst = (first.code + sum) xor
                                ((first.code shl 4) + (mixC.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shiftedFirst = first.code ushr 5
                        val keyD = mixD
                        // The helper gets the second half, the two mixed terms of the first half
                        // and mixD. Its char result replaces pair[1].
                        val charValue = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = keyD.code
                            args[2] = shiftedFirst
                            args[1] = mixedFirst
                            args[0] = second.code
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(-1924546331)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val classIndex = 828 -
                                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                                val helper = ReflectiveLoader.loadClass(
                                    (ExpandableListView.getPackedPositionType(0L) + 55886).toChar(),
                                    classIndex,
                                    18 - ExpandableListView.getPackedPositionChild(0L)
                                ) as Class<*>
                                val nameStart: Byte = -1
                                val nameSeed = (nameStart + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes(nameSeed, nameStart.toInt(), nameSeed.toInt(), nameOut)
                                val name = nameOut[0] as String
                                method = helper.getMethod(
                                    name,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache.put(-1924546331, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        pair[1] = charValue
                        val currentFirst = pair[0]
                        // The second step uses the pair[1] just produced, with mixA and mixB, to
                        // update pair[0]. Within a round, the second half is always updated before
                        // the first.
                        val mixedSecond = (charValue.code + sum) xor
                                ((charValue.code shl 4) + (mixA.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shiftedSecond = charValue.code ushr 5
                        val keyB = mixB
                        val charValue1 = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = keyB.code
                            args[2] = shiftedSecond
                            args[1] = mixedSecond
                            args[0] = currentFirst.code
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(-1924546331)
                            if (method == null) {
                                val classIndex = 828 - TextUtils.lastIndexOf("", '0')
                                val helper = ReflectiveLoader.loadClass(
                                    (KeyEvent.getDeadChar(0, 0) + 55886).toChar(),
                                    classIndex,
                                    AndroidCharacter.getMirror('0').code - 29
                                ) as Class<*>
                                val nameStart: Byte = -1
                                val nameSeed = (nameStart + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes(nameSeed, nameStart.toInt(), nameSeed.toInt(), nameOut)
                                val name = nameOut[0] as String
                                method = helper.getMethod(
                                    name,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache.put(-1924546331, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        pair[0] = charValue1
                        sum -= 40503
                    }
                    // state.index still points at the start of the pair here, because the helper
                    // below advances it only after both chars are stored.
                    val pairStart = state.index
                    resultArray[pairStart] = pair[0]
                    resultArray[pairStart + 1] = pair[1]
                    // The helper cached under 339271358 receives the state and moves state.index
                    // on. That moves the loop to the next pair.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(339271358)
                        if (method == null) {
                            val classIndex = TextUtils.getOffsetBefore("", 0) + 17
                            method = (ReflectiveLoader.loadClass(
                                (TextUtils.indexOf("", "", 0, 0) + 44323).toChar(),
                                classIndex,
                                Gravity.getAbsoluteGravity(0, 0) + 17
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache.put(339271358, method)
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
                // Only the first i decoded chars are kept, so i must be between 0 and the input
                // length, or the String constructor throws.
                val result = String(resultArray, 0, i)
                val following = tableCounter + 3
                tableState = following % 128
                val followingParity = following % 2
                output[0] = result
            }

            @JvmStatic
            fun initByteTable() {
                byteTable = byteArrayOf()
            }

            // Builds a Latin-1 string from running differences over byteTable.
            @JvmStatic
            fun decodeBytes(
                seed: Byte,
                start: Int,
                len: Int,
                output: Array<Any?>
            ) {
                // The running value starts at 115 minus seed. Each later byte subtracts the next
                // table byte from it.
                var acc = 115 - seed
                // Produces len * 2 + 1 bytes. With len 0 the single starting byte is written and
                // the loop returns without reading byteTable.
                val last = len * 2
                // tokenIndex is incremented before each read, so the first byte read from
                // byteTable is at start + 5.
                var tokenIndex = start + 4
                val bytes = ByteArray(last + 1)
                val table = byteTable
                var i: Int
                if (table == null) {
                    // When byteTable is null, the running value is replaced by last minus the
                    // token index.
                    acc = -tokenIndex + last
                    i = 0
                } else {
                    i = 0
                }
                while (true) {
                    bytes[i] = acc.toByte()
                    if (i == last) {
                        // ISO-8859-1 turns each byte into the char with the same unsigned value,
                        // 0..255.
                        output[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    tokenIndex++
                    i++
                    acc = -table!![tokenIndex] + acc
                }
            }
        }
    }
}
