/*
 * Runs as a base Android service that, on each start, either moves itself into the foreground with
 * a Notification carried in the intent or leaves the foreground when a second extra is present. On
 * the first start after creation or after ServiceController.stopTracking, it also starts the
 * location handle from MobileKeysManager. Extra names and log messages are built at run time by
 * decryptString, which mixes a seed, an offset and key and data strings with helper methods found
 * through ReflectiveLoader and cached by numeric id. Every instance shares the companion state:
 * the started flag pairs each start with at most one stop, and stateA to stateD are counters
 * reduced modulo 128.
 */
package com.selbevia.origo.ip

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.IBinder
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.IndexHolder
import com.selbevia.origo.api.MobileKeysManager
import com.selbevia.origo.api.sds.internal.PayloadLoader
import loader.ReflectiveLoader
import org.slf4j.Logger
import app.logging.LoggerCache
import org.slf4j.LoggerFactory
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean

abstract class TrackingService : Service() {
    /**
     * Built once per instance from a name produced by decryptString; onStartCommand uses it for
     * its debug messages.
     */
    @JvmField
    val logger: Logger

    init {
        val factory = LoggerFactory.getILoggerFactory()
        // Color.argb with all zero parts is 0 and combineMeasuredStates(0, 0) is 0, so seed is the
        // char 0 and offset is 292468672.
        val seed = Color.argb(0, 0, 0, 0).toChar()
        val offset = View.combineMeasuredStates(0, 0) + 292468672
        val name = arrayOfNulls<Any>(1)
        decryptString(seed, offset, "", "", name)
        val tag = (name[0] as String).intern()
        // The factory is cast to LoggerCache, so with any other ILoggerFactory binding the
        // constructor throws ClassCastException.
        logger = (factory as LoggerCache).getLogger(tag)
    }

    companion object {
        /**
         * keyLong, keyInt and keyChar are set by initKeys and folded, each with the same long
         * mask, into every output char of decryptString.
         */
        @JvmField
        var keyLong: Long = 0
        @JvmField
        var keyInt: Int = 0
        @JvmField
        var keyChar: Char = '\u0000'
        /**
         * Read by decodeString, which subtracts its entries one by one from a running byte value.
         */
        @JvmField
        var keyBytes: ByteArray? = null
        /**
         * stateA and stateB change only in decryptString and the companion init; stateC and stateD
         * are recomputed from each other by the lifecycle methods and stopTracking.
         */
        @JvmField
        var stateA: Int = 0
        @JvmField
        var stateB: Int = 0
        @JvmField
        var stateC: Int = 0
        @JvmField
        var stateD: Int = 0
        /**
         * Set by onStartCommand with compareAndSet(false, true) and cleared by stopTracking with
         * compareAndSet(true, false), so a stop with no start before it does nothing.
         */
        @JvmField
        val started: AtomicBoolean

        init {
            // The keys are set here, in the companion init, which runs before any instance init
            // calls decryptString.
            initKeyBytes()
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            initKeys()
            MotionEvent.axisFromString("")
            android.os.Process.getElapsedCpuTime()
            AudioTrack.getMinVolume()
            TextUtils.indexOf("", '0', 0, 0)
            started = AtomicBoolean(false)
            // With stateD at 1, next is 6, so stateC becomes 6 and the odd branch is not entered.
            val next = stateD + 5
            stateC = next % 128
            if (next % 2 != 0) {
                val currentThreadId = 78 / 0
            }
        }

        /**
         * Changing any of these values changes every string decryptString returns.
         */
        @JvmStatic
        fun initKeys() {
            keyInt = -1699719012
            keyChar = '\u3d54'
            keyLong = -2217771588362676068L
        }

        @JvmStatic
        fun initKeyBytes() {
            keyBytes = ByteArray(0)
        }

        /**
         * Decodes an obfuscated string; the result is stored in out[0].
         * Parts of the per-character mixing are resolved reflectively and cached by id.
         */
        @JvmStatic
        fun decryptString(seed: Char, offset: Int, key: String, data: String, out: Array<Any?>) {
            // Each input char yields exactly one output char, so the result has the same length as
            // data; holder carries the position and the current key char between the reflected
            // helpers.
            val input = data.toCharArray()
            stateB = (stateA + 3) % 128
            val keyChars = key.toCharArray()
            val current = stateB
            stateA = (current + 95) % 128
            stateA = (current + 23) % 128
            val extra = "".toCharArray()
            stateA = (stateB + 47) % 128
            val holder = IndexHolder()
            val mixKey: CharArray = keyChars.copyOf(keyChars.size)
            val mixExtra: CharArray = extra.copyOf(extra.size)
            // Working copies are changed in place while decoding, so the key string passed in
            // stays as it was.
            mixKey[0] = (mixKey[0].code xor seed.code).toChar()
            mixExtra[2] = (mixExtra[2].code + offset.toChar().code).toChar()
            val output = CharArray(input.size)
            holder.index = 0
            while (holder.index < input.size) {
                val cache = ReflectiveLoader.methodCache
                val first = try {
                    // Each helper is looked up once per id and then reused from
                    // ReflectiveLoader.methodCache, so later chars and later calls skip loadClass.
                    var method = cache[257907309]
                    if (method == null) {
                        // getFadingEdgeLength() shr 16 is 0 for any value below 65536, which makes
                        // classId 647.
                        val classId = 647 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val classSeed = (22487 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val loaded = ReflectiveLoader.loadClass(classSeed, classId,
                            (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 20) as Class<*>
                        val zero: Byte = 0
                        val methodName = arrayOfNulls<Any>(1)
                        decodeString(zero, zero.toInt(), zero.toInt(), methodName)
                        method = loaded.getMethod(methodName[0] as String, Any::class.java)
                        cache[257907309] = method
                    }
                    (method as Method).invoke(null, holder) as Int
                } catch (e: Throwable) {
                    // Rethrows the cause of the reflective failure, usually the helper's own
                    // exception; a Throwable with no cause is rethrown as is.
                    throw e.cause ?: e
                }
                val second = try {
                    var method = cache[-389344561]
                    if (method == null) {
                        val classId = -16777199 - Color.rgb(0, 0, 0)
                        method = (ReflectiveLoader.loadClass((44323 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(), classId,
                            17 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>).getMethod("", Any::class.java)
                        cache[-389344561] = method
                    }
                    (method as Method).invoke(null, holder) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // index % 4 steps through the first four key chars, so index 6 reads mixKey[2].
                val scaled = mixKey[holder.index % 4].code * 32718
                val shifted = mixExtra[first]
                try {
                    var method = cache[-589121595]
                    if (method == null) {
                        val classId = (ViewConfiguration.getEdgeSlop() shr 16) + 768
                        val loaded = ReflectiveLoader.loadClass((Color.argb(0, 0, 0, 0) + 52457).toChar(), classId,
                            18 - View.combineMeasuredStates(0, 0)) as Class<*>
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeString((one - 1).toByte(), zero.toInt(), one.toInt(), methodName)
                        method = loaded.getMethod(methodName[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        cache[-589121595] = method
                    }
                    (method as Method).invoke(null, holder, scaled, shifted.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledNext = mixKey[second].code * 32718
                val shiftedNext = mixExtra[first]
                val mixed = try {
                    var method = cache[1004593538]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val classId = 1370 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        val loaded = ReflectiveLoader.loadClass((ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), classId,
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 17) as Class<*>
                        method = loaded.getMethod("", Int::class.java, Int::class.java)
                        cache[1004593538] = method
                    }
                    (method as Method).invoke(null, scaledNext, shiftedNext.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing results back into mixExtra and mixKey makes each char depend on all
                // earlier ones, so decoding must run in order from index 0.
                mixExtra[second] = mixed
                val keyed = holder.currentChar
                mixKey[second] = keyed
                val position = holder.index
                // Only the low 16 bits survive toChar, so the output char is keyed xor the input
                // char xor the low bits of the three masked key values.
                val folded = (keyed.code xor input[position].code).toLong() xor (keyLong xor -0x1ec71b82654fa764L)
                val intPart = (keyInt.toLong() xor -0x1ec71b82654fa764L).toInt()
                val charPart = (keyChar.code.toLong() xor -0x1ec71b82654fa764L).toInt().toChar()
                output[position] = (intPart.toLong() xor folded xor charPart.code.toLong()).toInt().toChar()
                // The loop ends once every input position has received its output char.
                holder.index = position + 1
            }
            out[0] = String(output)
        }

        /**
         * Builds a method name from keyBytes; the result is stored in out[0].
         */
        @JvmStatic
        fun decodeString(count: Byte, offset: Int, seed: Int, out: Array<Any?>) {
            // Starts at seed * 7 + 107 and writes count * 4 + 1 bytes, each after the first being
            // the previous value minus keyBytes at the next position; with count 0, last is 0, so
            // one byte, 107 for seed 0 or 114 for seed 1, is written and keyBytes is never read.
            var position = 3 - offset * 2
            val last = count * 4
            var value = seed * 7 + 107
            val bytes = ByteArray(last + 1)
            val keyBytes = keyBytes
            var index = -1
            // When keyBytes is null, the first byte becomes position minus last instead of the
            // seed-derived value.
            if (keyBytes == null) {
                value = position + -last
                index = -1
            }
            // Each byte is derived from the previous one by subtracting the next key byte
            while (true) {
                index++
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // The hibyte constructor with 0 maps each byte to a char from 0 to 255, taking
                    // the byte as unsigned.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += -keyBytes!![position]
            }
        }
    }

    /**
     * When it returns, it returns null, so clients cannot bind to the service; stateC is
     * recomputed from stateD twice along the way.
     */
    override fun onBind(intent: Intent): IBinder? {
        val next = stateD + 9
        stateC = next % 128
        if (next % 2 != 0) {
            val logger = 54 / 0
        }
        val after = stateD + 121
        stateC = after % 128
        if (after % 2 != 0) {
            throw NullPointerException()
        }
        return null
    }

    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // stateD is recomputed from stateC on entry, and the method goes on only when stateC + 5
        // is odd; the initial stateC of 6 gives 11.
        val entry = stateC + 5
        stateD = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        val logger: Logger = this.logger
        // A null intent, which a sticky restart delivers, skips both foreground branches but still
        // reaches the started check.
        if (intent != null) {
            val seed = View.MeasureSpec.getMode(0).toChar()
            val group = ExpandableListView.getPackedPositionForGroup(0)
            val offset = if (group < 0L) -1 else if (group == 0L) 0 else 1
            val extraName = arrayOfNulls<Any>(1)
            decryptString(seed, offset, "", "", extraName)
            // A Notification extra takes priority; the stop extra is looked at only when no
            // notification is present.
            val notification = intent.getParcelableExtra<Notification>((extraName[0] as String).intern())
            if (notification != null) {
                stateD = (stateC + 117) % 128
                val messageSeed = (37901 - KeyEvent.normalizeMetaState(0)).toChar()
                val child = ExpandableListView.getPackedPositionForChild(0, 0)
                val messageOffset = (if (child < 0L) -1 else if (child == 0L) 0 else 1) + 1
                val message = arrayOfNulls<Any>(1)
                decryptString(messageSeed, messageOffset, "", "", message)
                logger.debug((message[0] as String).intern())
                // Promotes the service with notification id 433; a later call with the same id
                // replaces the shown notification.
                this.startForeground(433, notification)
                stateC = (stateD + 11) % 128
            } else {
                val stopSeed = (58093 - TextUtils.lastIndexOf("", '0')).toChar()
                val stopOffset = ViewConfiguration.getWindowTouchSlop() shr 8
                val stopName = arrayOfNulls<Any>(1)
                decryptString(stopSeed, stopOffset, "", "", stopName)
                if (intent.hasExtra((stopName[0] as String).intern())) {
                    val messageSeed = (TextUtils.indexOf("", '0', 0, 0) + 56970).toChar()
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val messageOffset = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1
                    val message = arrayOfNulls<Any>(1)
                    decryptString(messageSeed, messageOffset, "", "", message)
                    logger.debug((message[0] as String).intern())
                    // Removes the notification, but the service itself keeps running.
                    stopForeground(true)
                    stateC = (stateD + 121) % 128
                }
            }
        }
        // compareAndSet lets only one start per cycle start the location handle, even when
        // onStartCommand runs repeatedly or concurrently.
        if (started.compareAndSet(false, true)) {
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val startSeed = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 56070).toChar()
            val startOffset = -136673249 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
            val message = arrayOfNulls<Any>(1)
            decryptString(startSeed, startOffset, "", "", message)
            logger.debug((message[0] as String).intern())
            MobileKeysManager.getInstance().getMobileKeysImpl().getOrigoLocationHandle().start()
        }
        // Because this is START_STICKY, the system recreates the service after killing it and
        // calls onStartCommand again with a null intent.
        return 1 // START_STICKY
    }

    /**
     * Lets callers stop tracking with only a Context, through the shared companion state rather
     * than a service instance.
     */
    object ServiceController {
        /**
         * Stops the service if it was started and reports the change through PayloadLoader.
         */
        @JvmStatic
        fun stopTracking(context: Context) {
            // stopTracking goes on only when stateD + 1 is even.
            val entry = stateD + 1
            stateC = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            // Returns without any side effect when started was already false, so repeated calls
            // stop the service at most once per start.
            if (!started.compareAndSet(true, false)) {
                return
            }
            // The flag is cleared before the stop, so the next onStartCommand starts the location
            // handle again.
            context.stopService(Intent(context, BootTrackingService::class.java))
            try {
                val cache = PayloadLoader.methodCache
                var method = cache[695738632]
                if (method == null) {
                    val classId = 37 - (ViewConfiguration.getPressedStateDuration() shr 16)
                    method = (PayloadLoader.loadClass((56963 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(), classId,
                        23 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>)
                        .getMethod("", Context::class.java, Class::class.java, Boolean::class.java)
                    cache[695738632] = method
                }
                (method as Method).invoke(null, context, BootTrackingService::class.java, false)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }
}
