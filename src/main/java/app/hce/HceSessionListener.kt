/*
 * Handles host card emulation session events against the shared MobileKeysManager. Opening a
 * session marks the manager active and reports an unlock, unless the manager's timestamp is under
 * 2000 ms old. Closing a session, or receiving session info, clears the active flag and restamps
 * the time; a close also reports unlock statistics with the titles of the stored keys. Each
 * handler first builds its log message with the companion's obtain, which maps chars one by one
 * through reflectively found methods and may then rotate and reverse them. Found methods are kept
 * in ReflectiveLoader.cache under fixed keys.
 */
package app.hce

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener
import com.codec.state.DecodeState2
import com.selbevia.origo.api.OrigoMobileKey
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.OrigoReaderConnectionInfoType
import com.selbevia.origo.api.MobileKeysManager
import com.selbevia.origo.statistics.StatisticsEvent
import com.selbevia.origo.statistics.StatisticsReporter
import com.selbevia.origo.statistics.ble.UnlockEventType
import hid.provisioning.ReaderInfoReporter
import loader.ReflectiveLoader
import app.logging.LoggerCache
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.unlock.stats.UnlockStatsEvent
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * The constructor's context is used only to build the HceConnectionCallback.
 */
class HceSessionListener (

    context: Context,

) : HceConnectionListener {

    /**
     * Must be assigned before a session opens past the 2000 ms gate, because onHceSessionOpened
     * casts it to a non-null ReaderInfoReporter to reach its callback.
     */
    @JvmField
    var sessionCallbacks: ReaderInfoReporter? = null

    /**
     * Casts the SLF4J logger factory to LoggerCache, so construction throws ClassCastException
     * unless that factory is installed.
     */
    @JvmField
    val logger: Logger = (LoggerFactory.getILoggerFactory() as LoggerCache).getLogger(HceSessionListener::class.java.getSimpleName())

    /**
     * Holds the active flag and timestamp that all three session callbacks read and write.
     */
    @JvmField
    val mobileKeyManager: MobileKeysManager

    @JvmField
    val hceCallback: HceConnectionCallback

    /**
     * Taken from mobileKeyManager, so init must assign the manager first.
     */
    @JvmField
    val statistics: StatisticsReporter


    init {

        mobileKeyManager = MobileKeysManager.getInstance()


        hceCallback = HceConnectionCallback(context)


        statistics = mobileKeyManager.statisticsReporter
    }


    override fun onHceSessionOpened() {
        // PointF.length(0, 0) is 0, so the sign term adds 0 and obtain is asked for 18 chars, not
        // reversed.
        val pointLength = PointF.length(0.0f, 0.0f)
        val out = arrayOfNulls<Any>(1)
        obtain((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 18, false, TextUtils.getOffsetAfter("", 0) + 9, View.getDefaultSize(0, 0) + 206, "", out)
        val key = (out[0] as String).intern()

        logger.debug(key)
        val currentTimeMillis: Long = System.currentTimeMillis()
        // The timestamp is written on close and on session info. If that happened 1500 ms ago,
        // 1500 > 2000 is false, and the open is only logged.
        if (currentTimeMillis - mobileKeyManager.timestamp > 2000L) {

            mobileKeyManager.setActive(true)
            System.currentTimeMillis()

            // Reports code 10 with empty strings through the callback held by sessionCallbacks.
            ReaderInfoReporter.notifyResult(10, "", "", "", "", (sessionCallbacks as ReaderInfoReporter).callback)
            statistics.reportEvent(StatisticsEvent.EventType.UNLOCK)
        }
    }

    override fun onHceSessionClosed(closeReason: Int) {
        val length = 27 - TextUtils.indexOf("", '0', 0)
        val rotation = (ViewConfiguration.getFadingEdgeLength() shr 16) + 19
        val maxVolume = AudioTrack.getMaxVolume()
        val offset = 203 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        val out = arrayOfNulls<Any>(1)
        // The message is reversed, then logged with closeReason as its single argument.
        obtain(length, true, rotation, offset, "", out)
        val str = (out[0] as String).intern()

        logger.debug(str, Integer.valueOf(closeReason))
        // Session info also clears the flag, so a close that follows an info event skips the
        // statistics report.
        if (mobileKeyManager.getActive()) {
            mobileKeyManager.setActive(false)
            // This time starts the 2000 ms window checked by the next open.
            mobileKeyManager.setTimestamp(System.currentTimeMillis())
            val listTitles: ArrayList<String> = ArrayList()
            try {
                // If listing fails, the error is printed, and the report still goes out with
                // whatever titles were gathered before the failure.
                val mobileKeys: List<OrigoMobileKey> = MobileKeysManager.getInstance().getMobileKeysImpl().listMobileKeys()
                for (key in mobileKeys) {
                    val title: String? = key.c.e()
                    // A null title becomes an empty string, so each key read adds exactly one
                    // entry.
                    listTitles.add(title ?: "")
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            try {
                // Only the mobile-keys exception type is caught here; any other exception from
                // building or sending the event propagates out of the callback.
                statistics.report(UnlockStatsEvent(UnlockEventType.fromOpeningType(null), listTitles, mobileKeyManager.getMobileKeysImpl().getEndpointInfo(), mobileKeyManager.getMobileKeysImpl().getLastAuthenticationInfo()))

            } catch (exception: OrigoMobileKeysException) {
                val errorOut = arrayOfNulls<Any>(1)
                obtain(32 - (ViewConfiguration.getScrollBarSize() shr 8), true, 23 - Drawable.resolveOpacity(0, 0), (ViewConfiguration.getWindowTouchSlop() shr 8) + 197, "", errorOut)
                val str2: String = (errorOut[0] as String).intern()

                // String concatenation turns a null exception message into the text "null".
                logger.error(str2 + exception.message)
            }

        }
    }

    override
    /**
     * Like a close, this acts only while the manager is active. It then clears the flag, stamps
     * the time and passes the type on.
     */
    fun onHceSessionInfo(readerConnectionInfoType: ReaderConnectionInfoType) {

        val out = arrayOfNulls<Any>(1)
        obtain((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 19, true, 5 - (android.os.Process.myTid() shr 22), 204 - KeyEvent.keyCodeFromString(""), "", out)
        val key = (out[0] as String).intern()

        logger.debug(key, readerConnectionInfoType)
        if (mobileKeyManager.getActive()) {
            mobileKeyManager.setActive(false)
            mobileKeyManager.setTimestamp(System.currentTimeMillis())

            OrigoReaderConnectionInfoType.readerConnectionInfoType(readerConnectionInfoType)
        }
    }
    companion object {
        @JvmField
        var EMPTY_BYTES: ByteArray? = null

        /**
         * Passed as the second int argument to the per-char method found in obtain.
         */
        const val KEY_SEED: Int = 936413141

        init {
            initEmptyBytes()
        }

        /**
         * Decodes [encoded] into a string of [length] chars and stores it in out[0].
         */
        @JvmStatic
        fun obtain(length: Int, reverse: Boolean, rotation: Int, offset: Int, encoded: String, out: Array<Any?>) {
            // Precondition: encoded must hold at least length chars, because each of the first
            // length positions is read by index.
            val encodedChars: CharArray = encoded.toCharArray()

            val decodeState = DecodeState2()
            var decodedChars = CharArray(length)
            decodeState.index = 0
            while (decodeState.index < length) {
                val position = decodeState.index
                decodeState.value = encodedChars[position].code
                // The offset is added to the char code and truncated to a char; for example,
                // offset 206 and code 10 give 216.
                val shifted = (offset + decodeState.value).toChar()
                decodedChars[position] = shifted
                val decoded: Char = try {
                    // The method is looked up once and then served from the cache under this key.
                    var method = ReflectiveLoader.cache[-1251303812]
                    if (method == null) {
                        val classLength = android.os.Process.getGidForName("") + 905
                        val classKey = (46881 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectiveLoader.invokeReflective(
                            classKey,
                            classLength,
                            20 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                        ) as Class<*>
                        // The method name is rebuilt from the key bytes
                        val keyBytes = EMPTY_BYTES!!
                        // The method name is built from the key bytes. The negated first byte sets
                        // the count, the first name char is count * 2 + 120, and each later char
                        // subtracts the next key byte. If first were 2, the name would have 7
                        // bytes starting at code 126, with steps read from index 7 onward.
                        val first = (-keyBytes[0]).toByte()
                        val count = (first + 1).toByte()
                        var nameChar = count * 2 + 120
                        val lastPosition = count * 2
                        var keyIndex = first + 4
                        val nameBytes = ByteArray(lastPosition + 1)
                        var namePosition = 0
                        while (true) {
                            keyIndex++
                            nameBytes[namePosition] = nameChar.toByte()
                            if (namePosition == lastPosition) {
                                break
                            }
                            val step = keyBytes[keyIndex]
                            namePosition++
                            nameChar += -step
                        }
                        // Each byte maps to the char with the same code (high byte 0)
                        val methodName = String(CharArray(nameBytes.size) { (nameBytes[it].toInt() and 0xff).toChar() })
                        // Looks up a public method that takes two int parameters, then invokes it
                        // statically with the shifted code and KEY_SEED.
                        method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectiveLoader.cache[-1251303812] = method
                    }
                    (method as Method).invoke(null, shifted.code, KEY_SEED) as Char
                } catch (e: Throwable) {
                    // Unwraps reflection's wrapper exception so that the callee's own exception
                    // surfaces, and rethrows the original when there is no cause.
                    throw e.cause ?: e
                }
                // Replaces the shifted char written earlier with the mapped one.
                decodedChars[position] = decoded

                // Advances decodeState.index
                try {
                    // The index is never incremented elsewhere in this loop, so the loop ends only
                    // through this call.
                    var method = ReflectiveLoader.cache[98197959]
                    if (method == null) {
                        val classLength = 16 - TextUtils.indexOf("", '0', 0, 0)
                        method = (ReflectiveLoader.invokeReflective(
                            (Gravity.getAbsoluteGravity(0, 0) + 44323).toChar(),
                            classLength,
                            17 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectiveLoader.cache[98197959] = method
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation chars: with length 5 and rotation 2, "abcde" becomes
            // "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                decodeState.rotation = rotation
                val rotated: CharArray = CharArray(length)
                System.arraycopy(decodedChars, 0, rotated, 0, length)

                System.arraycopy(rotated, 0, decodedChars, length - decodeState.rotation, decodeState.rotation)
                System.arraycopy(rotated, decodeState.rotation, decodedChars, 0, length - decodeState.rotation)

            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed: CharArray = CharArray(length)
                decodeState.index = 0
                while (decodeState.index < length) {
                    val position = decodeState.index

                    reversed[position] = decodedChars[length - position - 1]

                    // Advances decodeState.index
                    try {
                        // Shares cache key 98197959 with the first loop, so the lookup is normally
                        // already cached by this point.
                        var method = ReflectiveLoader.cache[98197959]
                        if (method == null) {
                            val classLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 17
                            method = (ReflectiveLoader.invokeReflective(
                                (44323 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                classLength,
                                View.MeasureSpec.getMode(0) + 17
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectiveLoader.cache[98197959] = method
                        }
                        (method as Method).invoke(null, decodeState, decodeState)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decodedChars = reversed
            }

            // The caller reads the result from out[0] and interns it.
            out[0] = String(decodedChars)
        }



        /**
         * Runs from the companion's init, so EMPTY_BYTES is set before obtain first reads it.
         */
        @JvmStatic
        fun initEmptyBytes() {
            EMPTY_BYTES = ByteArray(0)
        }


    }






}
