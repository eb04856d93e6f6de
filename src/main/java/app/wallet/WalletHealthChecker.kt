/*
 * Checks whether the device can use the Tap and Pay wallet and reports one SetupStatus through an
 * OrigoWalletHealthCallback. checkWalletHealth runs the OS, feature and permission checks in
 * order, reporting and returning on the first failure; otherwise it builds a label from an
 * endpoint ID, requests a linking token and hands the returned task to a
 * WalletHealthCompleteListener. handleTaskResult turns a finished Task into WALLET_READY_TO_USE
 * with the result string, or into an error status chosen from the ApiException status code. Log
 * text is built at runtime by decodeChars and decodeBytes from tables that the init block sets up.
 * Those builders reach helper methods by reflection, with ReflectiveLoader.methodCache as the
 * shared cache, and the four step and tick counters are shared mutable state advanced modulo 128.
 */
package app.wallet

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import app.logging.LoggerCache
import app.device.DeviceChecks

import com.decode.state.CharCursor
import com.decode.state.DecodeState
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import com.google.android.gms.tasks.Task
import com.selbevia.origo.api.c_2
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback

import org.slf4j.LoggerFactory

import java.lang.reflect.Method
import java.util.Locale

import loader.ReflectiveLoader

import org.slf4j.Logger

/**
 * All state lives in fields of this single object, written without locking, so every caller in the
 * process shares the same tables, keys and counters.
 */
object WalletHealthChecker {
    // 0xd37dc2c151063f45 as a signed long
    private const val MIX_KEY = -0x2c823d3eaef9c0bbL

    /**
     * Source characters for decodeChars; each entry is run through a reflected Int-to-Char method
     * into a fresh local array before it is indexed, so this field itself is never rewritten
     * there.
     */
    @JvmField
    var charTable: CharArray? = null

    /**
     * Passed through a reflected Int-to-Int method; the result is the shift subtracted from every
     * output character in decodeChars.
     */
    @JvmField
    var charKey = 0

    /**
     * Read only on decodeChars' fall-through path, which is reached when charDecodeEnabled is
     * false.
     */
    @JvmField
    var charDecodeLegacy = false

    /**
     * Gates the main loop of decodeChars; while false, decodeChars never writes out[0].
     */
    @JvmField
    var charDecodeEnabled = false

    /**
     * Passed with positionSeed to pick the table position of the length byte, and XORed with
     * MIX_KEY to shift the start position in decodeBytes.
     */
    @JvmField
    var byteOffsetKey = 0

    /**
     * Passed with lengthSeed to produce the character count in decodeBytes, and folded into the
     * count when that first result is -1.
     */
    @JvmField
    var byteSeedKey = 0

    /**
     * Handed, with the caller's stepKey, to the reflected method that produces the first character
     * in decodeBytes.
     */
    @JvmField
    var byteStepKey = 0

    /**
     * Byte source for decodeBytes; characters after the first are read from it backwards, starting
     * at the computed position.
     */
    @JvmField
    var byteTable: ByteArray? = null

    /**
     * Running-sum offsets for decodeName, and the source of the name seeds at index 0
     * (decodeChars) and index 1 (decodeBytes).
     */
    @JvmField
    var nameTable: ByteArray? = null

    /**
     * Added to 2 or 4 and truncated to a byte to form the decodeName seeds used in decodeChars;
     * with the value 40 set by initNameTable those seeds are 42 and 44.
     */
    @JvmField
    var nameBase = 0

    /**
     * decodeStep and decodeTick are advanced by the decoders; each update adds a constant and
     * reduces modulo 128, so both stay in 0..127, and the parity of the sum picks a branch.
     */
    @JvmField
    var decodeStep = 0

    @JvmField
    var decodeTick = 0

    /**
     * callStep and callTick are the same kind of counter, advanced by the public entry points and
     * the init block.
     */
    @JvmField
    var callStep = 0

    @JvmField
    var callTick = 0

    /**
     * Assigned once in init; every debug line in this object goes through it.
     */
    @JvmField
    val logger: Logger

    /**
     * Order matters: the name table comes first because the decoders read nameBase and nameTable,
     * then the decode tables are set, and the logger is created last.
     */
    init {
        nameBase = 0
        initNameTable()
        decodeStep = 0
        decodeTick = 1
        callStep = 0
        callTick = 1
        initDecodeTables()
        val factory = LoggerFactory.getILoggerFactory()
        val name = OrigoWalletHealthCallback::class.java.name
        // The factory must be a LoggerCache, or the cast throws ClassCastException while the
        // object initializes; the logger is named after OrigoWalletHealthCallback, so its lines
        // appear under that class name.
        logger = (factory as LoggerCache).getLogger(name)
        // With callTick just set to 1, step is 22, so callStep becomes 22 and the even sum skips
        // the throw.
        val step = callTick + 21
        callStep = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Maps a finished task to one callback call: the success branch passes WALLET_READY_TO_USE
     * with the task's string result, and the failure branch passes an error status with a null
     * result.
     */
    @JvmStatic
    fun handleTaskResult(
        origoWalletHealthCallback: OrigoWalletHealthCallback,
        task: Task<*>
    ) {
        // The parity of callStep + 65 decides whether the call goes on; the sum is also stored in
        // callTick for the next counter step.
        val entryStep = callStep + 65
        callTick = entryStep % 128
        if (entryStep % 2 == 0) {
            task.m()
            throw NullPointerException()
        }
        // The Boolean from task.m() alone selects the branch.
        val isSuccess = task.m()

        if (isSuccess) {
            // The value from task.i() is cast to String?, so a non-String object throws
            // ClassCastException here, before anything is logged or reported.
            val result = task.i() as String?
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            // The sign of the packed position (-1, 0 or 1) is subtracted from 126, so charOffset
            // is always 125, 126 or 127.
            val charOffset = 126 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
            val messageOut = arrayOfNulls<Any>(1)
            decodeChars(charOffset, "", messageOut)
            // The linking token itself is kept out of the log
            logger.debug((messageOut[0] as String).intern())
            // The callback hears about success before the second debug line is built and logged.
            origoWalletHealthCallback.a(OrigoEndpointSetupErrorResponse(SetupStatus.WALLET_READY_TO_USE), result)
            // These five values come from Android API calls on zero or empty inputs and are only
            // arguments for decodeBytes.
            val mask = (124 - View.resolveSize(0, 0)).toShort()
            val fraction = TypedValue.complexToFloat(0)
            val stepKey = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) - 33094461
            val xorByte = ExpandableListView.getPackedPositionType(0L).toByte()
            val lengthSeed = KeyEvent.getDeadChar(0, 0) - 3
            val positionSeed = -1182592389 - KeyEvent.getModifierMetaStateMask().toByte()
            val doneOut = arrayOfNulls<Any>(1)
            decodeBytes(mask, stepKey, xorByte, lengthSeed, positionSeed, doneOut)
            logger.debug((doneOut[0] as String).intern())
            return
        }

        // Whatever task.h() returns is cast to ApiException?, so null gives a null status code and
        // any other Throwable type throws ClassCastException.
        val localException = task.h() as ApiException?
        val statusCode: Int?
        if (localException != null) {
            val step = callStep + 17
            callTick = step % 128
            // Only this branch advances callTick; a null exception leaves the counters unchanged
            // here.
            statusCode = localException.statusCode
        } else {
            statusCode = null
        }

        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        // Fresh decodeBytes arguments, again built from Android API calls on zero or empty inputs.
        val mask = ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) - 27).toShort()
        val stepKey = View.resolveSize(0, 0) - 33094461
        val xorByte = (TextUtils.indexOf("", '0') + 1).toByte()
        val lengthSeed = KeyEvent.getModifierMetaStateMask().toByte() + 13
        val positionSeed = View.MeasureSpec.makeMeasureSpec(0, 0) - 1182592365
        val messageOut = arrayOfNulls<Any>(1)
        decodeBytes(mask, stepKey, xorByte, lengthSeed, positionSeed, messageOut)
        // StringBuilder(55) only presizes the buffer; a null statusCode is appended as the text
        // "null".
        logger.debug(StringBuilder(55).append((messageOut[0] as String).intern()).append(statusCode).toString())

        // Holds the same status code as statusCode, read a second time from the exception; it
        // stays null when the exception is null.
        var statusCodeW: Int? = null
        if (localException != null) {
            val step = callTick + 63
            callStep = step % 128
            if (step % 2 != 0) {
                localException.statusCode
                throw NullPointerException()
            }
            statusCodeW = localException.statusCode
        }

        // For example, a failure with status 15009 reports TAP_AND_PAY_UNAVAILABLE and 7 reports
        // NETWORK_ERROR; every unlisted code, and a null one, falls through to UNKNOWN_ERROR, each
        // with a null result.
        when (statusCodeW) {
            15002 -> {
                origoWalletHealthCallback.a(OrigoEndpointSetupErrorResponse(SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET), null)
            }
            15009 -> {
                origoWalletHealthCallback.a(OrigoEndpointSetupErrorResponse(SetupStatus.TAP_AND_PAY_UNAVAILABLE), null)
            }
            7 -> {
                origoWalletHealthCallback.a(OrigoEndpointSetupErrorResponse(SetupStatus.NETWORK_ERROR), null)
                return
            }
            else -> {
                // A null status only advances the counters before the UNKNOWN_ERROR report.
                if (statusCodeW == null) {
                    val step = callStep + 45
                    callTick = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                }
                origoWalletHealthCallback.a(OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR), null)
                return
            }
        }
    }

    /**
     * Runs three gates in a fixed order, each failure reporting its own SetupStatus with a null
     * result and returning; only when all pass does it request a linking token, and nothing here
     * waits for that task to finish.
     */
    @JvmStatic
    fun checkWalletHealth(context: Context, callback: OrigoWalletHealthCallback) {
        val entryStep = callTick + 109
        callStep = entryStep % 128
        // The parity of callTick + 109 picks which minimum SDK_INT the device must meet; falling
        // short reports OS_NOT_COMPATIBLE.
        val compatible = if (entryStep % 2 != 0) {
            Build.VERSION.SDK_INT >= 59
        } else {
            Build.VERSION.SDK_INT >= 28
        }

        if (!compatible) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeChars(127 - (ViewConfiguration.getScrollBarSize() shr 8), "", messageOut)
            logger.debug((messageOut[0] as String).intern())
            callback.a(OrigoEndpointSetupErrorResponse(SetupStatus.OS_NOT_COMPATIBLE), null)
            // This counter step runs only on the OS failure path; the other failure returns skip
            // it.
            val exitStep = callTick + 13
            callStep = exitStep % 128
            return
        }

        // A false result from DeviceChecks.isFeatureSupportedFallback reports
        // DEVICE_NOT_COMPATIBLE.
        if (!DeviceChecks.isFeatureSupportedFallback(context)) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeChars(127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), "", messageOut)
            logger.debug((messageOut[0] as String).intern())
            callback.a(OrigoEndpointSetupErrorResponse(SetupStatus.DEVICE_NOT_COMPATIBLE), null)
            return
        }

        // A false result from DeviceChecks.isPermissionGranted reports PLAY_SERVICE_NOT_SUPPORTED.
        if (!DeviceChecks.isPermissionGranted(context)) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeChars(126 - MotionEvent.axisFromString(""), "", messageOut)
            logger.debug((messageOut[0] as String).intern())
            callback.a(OrigoEndpointSetupErrorResponse(SetupStatus.PLAY_SERVICE_NOT_SUPPORTED), null)
            return
        }

        val tapAndPayClient: TapAndPayClient = TapAndPay.getClient(context)
        // The string from c_2.c().b() is the raw input for the label passed to getLinkingToken.
        val endpointId: String = c_2.c().b()
        val formatStep = callStep + 123
        callTick = formatStep % 128
        // The parity of callStep + 123 picks the replacement; on the odd branch "ab-cd" becomes
        // "ab_cd".
        val replaced = if (formatStep % 2 == 0) {
            endpointId.replace('\r', '\u0004')
        } else {
            endpointId.replace('-', '_')
        }

        // Uppercasing with the default locale can change letters per locale (for example, 'i'
        // under a Turkish locale); trim then drops surrounding whitespace, so "ab_cd" becomes
        // "AB_CD".
        val label = replaced
            .uppercase(Locale.getDefault())
            .trim()
        val exitStep = callTick + 43
        callStep = exitStep % 128

        val linkingToken = tapAndPayClient.getLinkingToken(label)
        // The listener wraps the same callback, so that callback receives whatever outcome the
        // listener reports.
        linkingToken.c(WalletHealthCompleteListener(callback))
    }

    /**
     * Called from init after initNameTable; calling it again resets the char and byte keys, flags
     * and tables to these same values.
     */
    @JvmStatic
    fun initDecodeTables() {
        charKey = 1717511602
        charDecodeLegacy = true
        charTable = charArrayOf()
        charDecodeEnabled = true
        byteSeedKey = 1359363934
        byteOffsetKey = 393925313
        byteTable = byteArrayOf()
        byteStepKey = 1358873809
    }

    /**
     * Sets nameBase to 40, which fixes the decodeName seeds used in decodeChars at 42 and 44.
     */
    @JvmStatic
    fun initNameTable() {
        nameTable = byteArrayOf()
        nameBase = 40
    }

    // Decodes an obfuscated string through the char table and writes it to out[0]
    @JvmStatic
    fun decodeChars(offset: Int, encoded: String, out: Array<Any?>) {
        // Both counters advance before any work; on the first call, with decodeTick at 1, first is
        // 62, decodeStep becomes 62, second is 123 and decodeTick becomes 123.
        val first = decodeTick + 61
        decodeStep = first % 128
        val second = decodeStep + 61
        decodeTick = second % 128
        val bytes = (encoded as java.lang.String).getBytes("")
        val cursor = CharCursor()
        var chars = charTable
        val base = nameBase
        // When charTable is set, each entry is mapped through a reflected Int-to-Char method
        // cached under -2026366502; only the first lookup loads the owner class through
        // ReflectiveLoader.loadClass and builds the method name with decodeName, and later calls
        // reuse the cached Method.
        if (chars != null) {
            val length = chars.size
            val decoded = CharArray(length)
            var index = 0
            while (index < length) {
                val step = decodeTick + 107
                decodeStep = step % 128
                if (step % 2 != 0) {
                    val source = chars[index]
                    val charValue: Char = try {
                        val args = arrayOf<Any?>(source.code)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-2026366502)
                        if (method == null) {
                            val classIndex = 1138 - android.os.Process.getGidForName("")
                            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectiveLoader.loadClass(
                                ((if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 30530).toChar(),
                                classIndex,
                                ImageFormat.getBitsPerPixel(0) + 21
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, -1, (base + 4).toByte().toShort(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache.put(-2026366502, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    decoded[index] = charValue
                    index--
                    continue
                }
                val source = chars[index]
                val charValue: Char = try {
                    val args = arrayOf<Any?>(source.code)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-2026366502)
                    if (method == null) {
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val classIndex = (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) + 1138
                        val owner = ReflectiveLoader.loadClass(
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 30530).toChar(),
                            classIndex,
                            TextUtils.indexOf("", '0', 0, 0) + 21
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, -1, (base + 4).toByte().toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache.put(-2026366502, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decoded[index] = charValue
                index++
            }
            // Only the local chars array is replaced by the converted copy; charTable keeps its
            // entries, so every call converts again.
            chars = decoded
        }
        val key = charKey
        // The shift comes from a reflected Int-to-Int method cached under 183707916, whose name is
        // seeded from nameTable[0]; a null nameTable throws NullPointerException on that first
        // lookup.
        val shift: Int = try {
            val args = arrayOf<Any?>(key)
            val cache = ReflectiveLoader.methodCache
            var method = cache.get(183707916)
            if (method == null) {
                val classIndex = 692 - View.combineMeasuredStates(0, 0)
                val classSeed = TextUtils.getOffsetBefore("", 0).toChar()
                val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val owner = ReflectiveLoader.loadClass(
                    classSeed,
                    classIndex,
                    (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 19
                ) as Class<*>
                val nameSeed = nameTable!![0]
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(0, -1, nameSeed.toShort(), nameOut)
                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache.put(183707916, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
        if (charDecodeEnabled) {
            // The output is exactly as long as the byte form of encoded, and bytes are read in
            // reverse: with three bytes, position 0 reads bytes[2], position 1 reads bytes[1] and
            // position 2 reads bytes[0].
            cursor.length = bytes.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (true) {
                val position = cursor.index
                // limit is a local copy, so decrementing it leaves cursor.length intact for later
                // passes.
                var limit = cursor.length
                if (position < limit) {
                    limit--
                    result[position] = (chars!![bytes[limit - position] + offset].code - shift).toChar()
                    try {
                        // The loop never advances cursor.index itself, so ending the loop depends
                        // on this reflected call, cached under -772263404, updating the cursor it
                        // is given.
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-772263404)
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1061
                            val owner = ReflectiveLoader.loadClass(
                                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 13859).toChar(),
                                classIndex,
                                19 - KeyEvent.keyCodeFromString("")
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, -1, (base + 2).toByte().toShort(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache.put(-772263404, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    continue
                }
                // out[0] is the only result; callers cast it to String and intern it.
                out[0] = String(result)
                return
            }
        }
        // Reached only when charDecodeEnabled is false: out[0] is left unset and
        // NullPointerException is thrown on either branch.
        if (charDecodeLegacy) {
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    // Decodes an obfuscated string through the byte table and writes it to out[0]
    @JvmStatic
    fun decodeBytes(mask: Short, stepKey: Int, xorByte: Byte, lengthSeed: Int, positionSeed: Int, out: Array<Any?>) {
        // state carries position, current, previous and count between the reflected call that
        // emits the first character and the loop that emits the rest.
        val state = DecodeState()
        val builder = StringBuilder()
        val seed = byteSeedKey
        // charCount comes from a reflected two-Int method cached under -1649818114, the same key
        // used for the position lookups below, so whichever lookup runs first fills the cache for
        // all three.
        var charCount: Int = try {
            val args = arrayOf<Any?>(lengthSeed, seed)
            val cache = ReflectiveLoader.methodCache
            var method = cache.get(-1649818114)
            val names = nameTable
            if (method == null) {
                val classIndex = 1199 - (ViewConfiguration.getEdgeSlop() shr 16)
                val owner = ReflectiveLoader.loadClass(
                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                    classIndex,
                    ExpandableListView.getPackedPositionGroup(0L) + 20
                ) as Class<*>
                val nameSeed = (names!![1] + 1).toByte()
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(0, -1, nameSeed.toShort(), nameOut)
                method = owner.getMethod(
                    nameOut[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                cache.put(-1649818114, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
        // missing is 1 exactly when charCount is -1; only then is the count read from the byte
        // table instead.
        val tableReady = if (charCount == -1) 0 else 1
        val missing = tableReady xor 1
        if (missing != 0) {
            val firstStep = decodeStep + 19
            var counter = firstStep % 128
            decodeTick = counter
            var table = byteTable
            // When byteTable is set, a local copy is built by passing each byte through a
            // reflected Int-to-Byte method cached under 1171720152.
            if (table != null) {
                counter += 99
                decodeStep = counter % 128
                val size: Int
                val copy: ByteArray
                var index: Int
                if (counter % 2 != 0) {
                    size = table.size
                    copy = ByteArray(size)
                    index = 1
                } else {
                    size = table.size
                    copy = ByteArray(size)
                    index = 0
                }
                while (index < size) {
                    val step = decodeTick + 89
                    decodeStep = step % 128
                    val source = table[index]
                    val byteValue: Byte = try {
                        val args = arrayOf<Any?>(source.toInt())
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(1171720152)
                        if (method == null) {
                            val classIndex = AndroidCharacter.getMirror('0').code + 298
                            val owner = ReflectiveLoader.loadClass(
                                (54151 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                classIndex,
                                Color.blue(0) + 27
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, -1, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache.put(1171720152, method)
                        }
                        (method as Method).invoke(null, *args) as Byte
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    copy[index] = byteValue
                    index++
                }
                val lastStep = decodeTick + 77
                decodeStep = lastStep % 128
                table = copy
            }
            // A null byteTable throws NullPointerException here, so the count fallback needs the
            // table.
            table!!
            val branchStep = decodeStep + 33
            decodeTick = branchStep % 128
            val mixed: Int
            // Both branches fetch a table position from positionSeed and byteOffsetKey; the parity
            // of decodeStep + 33 then picks whether the byte there is combined by modulo and
            // division or by XOR with MIX_KEY.
            if (branchStep % 2 == 0) {
                val source = byteTable
                val offsetKey = byteOffsetKey
                val position: Int = try {
                    val args = arrayOf<Any?>(positionSeed, offsetKey)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-1649818114)
                    if (method == null) {
                        val classIndex = View.combineMeasuredStates(0, 0) + 1199
                        val owner = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            classIndex,
                            20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        ) as Class<*>
                        val nameSeed = (nameTable!![1] + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, -1, nameSeed.toShort(), nameOut)
                        method = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache.put(-1649818114, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mixed = (source!![position].toLong() % -3207193224074084539L).toInt().toByte() -
                    (byteSeedKey / -3207193224074084539L).toInt()
            } else {
                val source = byteTable
                val offsetKey = byteOffsetKey
                val position: Int = try {
                    val args = arrayOf<Any?>(positionSeed, offsetKey)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(-1649818114)
                    if (method == null) {
                        val classIndex = 1199 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectiveLoader.loadClass(
                            ((if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) - 1).toChar(),
                            classIndex,
                            View.MeasureSpec.getSize(0) + 20
                        ) as Class<*>
                        val nameSeed = (nameTable!![1] + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, -1, nameSeed.toShort(), nameOut)
                        method = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache.put(-1649818114, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mixed = (source!![position].toLong() xor MIX_KEY).toInt().toByte() +
                    (byteSeedKey.toLong() xor MIX_KEY).toInt()
            }
            // The mixed value is cut to a signed byte, so the count is -128..127; for example, 300
            // becomes 44. A count of zero or less skips all output and leaves an empty string.
            charCount = mixed.toByte().toInt()
        }
        if (charCount > 0) {
            // The start position sums positionSeed, the count minus 2 and the low 32 bits of
            // byteOffsetKey XOR MIX_KEY; one more is added when the count came from the table.
            val start = positionSeed + charCount - 2 + (byteOffsetKey.toLong() xor MIX_KEY).toInt()
            val extra: Int
            if (missing != 0) {
                val step = decodeTick + 61
                decodeStep = step % 128
                extra = 1
            } else {
                extra = 0
            }
            state.position = start + extra
            val stepValue = byteStepKey
            // The reflected four-argument method, cached under -986246764, gets the state, both
            // step keys and the builder; its return value is cast to StringBuilder and
            // state.current is appended to it, so that method must leave a character in
            // state.current.
            val appended: Any? = try {
                val args = arrayOf<Any?>(state, stepKey, stepValue, builder)
                val cache = ReflectiveLoader.methodCache
                var method = cache.get(-986246764)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val classIndex = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1041
                    val owner = ReflectiveLoader.loadClass(
                        (40755 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        classIndex,
                        (ViewConfiguration.getScrollBarSize() shr 8) + 20
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, -1, 1, nameOut)
                    method = owner.getMethod(
                        nameOut[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    cache.put(-986246764, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            (appended as StringBuilder).append(state.current)
            // Each later character is a delta from the previous one, so previous must hold the
            // first character before the loop starts.
            state.previous = state.current
            // hasTable only records whether byteTable was non-null; the loop below reads byteTable
            // directly, not this copy.
            var decodedTable = byteTable
            if (decodedTable != null) {
                val step = decodeStep + 105
                decodeTick = step % 128
                val size = decodedTable.size
                val copy = ByteArray(size)
                for (index in 0 until size) {
                    val loopStep = decodeStep + 53
                    decodeTick = loopStep % 128
                    copy[index] = (decodedTable[index].toLong() xor MIX_KEY).toInt().toByte()
                }
                decodedTable = copy
            }
            val hasTable: Int
            if (decodedTable != null) {
                val step = decodeTick + 93
                decodeStep = step % 128
                hasTable = 1
            } else {
                hasTable = 0
            }
            // count starts at 1 because the first character is already appended, so the loop adds
            // charCount - 1 more.
            state.count = 1
            while (state.count < charCount) {
                if (hasTable == 0) {
                    state.position--
                    throw NullPointerException()
                }
                val step = decodeStep + 91
                decodeTick = step % 128
                // Reads walk the table backwards, since position is decremented after each read.
                val value = (byteTable!![state.position--].toLong() xor MIX_KEY).toInt().toByte()
                // The table byte plus mask is cut to a signed byte, XORed with the sign-extended
                // xorByte and added to the previous code: with previous 'A' (65), a cut value of 5
                // and xorByte 0, the next character is 'F' (70).
                state.current = (state.previous.code + ((value + mask).toByte().toInt() xor xorByte.toInt())).toChar()
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }
        // Written on every path that reaches here, including the empty string when charCount is
        // zero or less.
        out[0] = builder.toString()
    }

    // Builds a reflected member name from the name table and writes it to out[0]
    @JvmStatic
    fun decodeName(count: Int, offset: Int, seed: Short, out: Array<Any?>) {
        // Every caller passes offset -1, so position starts at 3 and is 4 at the first table read.
        var position = offset + 4
        var current = seed + 67
        val last = count * 3
        val result = ByteArray(last + 1)
        val table = nameTable
        var index: Int
        // A null table adds position to the starting value; with count 0, as every caller passes,
        // the single byte is written and returned before the table is touched.
        if (table == null) {
            index = 0
            current = position + current
        } else {
            index = 0
        }
        while (true) {
            position++
            result[index] = current.toByte()
            if (index == last) {
                // ISO_8859_1 turns each byte value 0..255 into the character with that same code,
                // so the bytes map one to one onto the name.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            index++
            current = table!![position] + current
        }
    }

}
