package app.sync

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import app.logging.LoggerCache
import com.e.c.DecodeState2
import com.e.c.IndexCounter
import com.selbevia.origo.api.sds.internal.PayloadLoader
import com.selbevia.origo.api.sds.SecurePrefs
import com.selbevia.origo.ip.BootTrackingService
import com.selbevia.origo.ip.LocationReceiver
import com.selbevia.origo.ip.OrigoLocationHandle
import com.polestar.naosdk.api.external.NAOGeofenceListener
import com.polestar.naosdk.api.external.NAOGeofencingHandle
import com.polestar.naosdk.api.external.NAOGeofencingListener
import com.polestar.naosdk.api.external.NAOLocationHandle
import com.polestar.naosdk.api.external.NAOLocationListener
import com.polestar.naosdk.api.external.NAOSensorsListener
import org.slf4j.LoggerFactory
import org.slf4j.Logger
import loader.ReflectiveLoader
import java.lang.reflect.Method

class LocationTracker(
    @JvmField val context: Context,
    @JvmField val engine: LocationConfig
) : OrigoLocationHandle,
    NAOGeofenceListener,
    NAOLocationListener,
    NAOSensorsListener {
    @JvmField var running = false
    @JvmField val logger: Logger
    @JvmField val keys: Set<String>
    @JvmField val locationHandle: NAOLocationHandle
    @JvmField val geofenceHandle: NAOGeofencingHandle

    class SyncListener : NAOSyncListenerBase()

    init {
        val factory = LoggerFactory.getILoggerFactory()
        val loggerName = arrayOfNulls<Any>(1)
        decodeChars(
            ((ViewConfiguration.getTouchSlop() shr 8) + 24309).toChar(),
            1 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 22,
            loggerName
        )
        logger = (factory as LoggerCache).getLogger((loggerName[0] as String).intern())

        val apiKeyName = arrayOfNulls<Any>(1)
        decodeText(
            16 - TextUtils.indexOf("", "", 0),
            true,
            3 - (ViewConfiguration.getPressedStateDuration() shr 16),
            104 - ExpandableListView.getPackedPositionChild(0L),
            "",
            apiKeyName
        )
        val apiKey = SecurePrefs.getSecureString((apiKeyName[0] as String).intern(), "")
        LinkedHashSet<String>()

        val prefName = arrayOfNulls<Any>(1)
        decodeText(
            16 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            true,
            6 - Drawable.resolveOpacity(0, 0),
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 101,
            "",
            prefName
        )
        val prefKey = (prefName[0] as String).intern()
        val prefDefault = arrayOfNulls<Any>(1)
        decodeText(
            3 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            true,
            (ViewConfiguration.getTapTimeout() shr 16) + 3,
            90 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            "",
            prefDefault
        )
        SecurePrefs.getSecureString(prefKey, (prefDefault[0] as String).intern())

        val intervalName = arrayOfNulls<Any>(1)
        decodeChars(
            (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar(),
            22 - (ViewConfiguration.getScrollBarSize() shr 8),
            Color.rgb(0, 0, 0) + 16777232,
            intervalName
        )
        SecurePrefs.getLong((intervalName[0] as String).intern(), 60000L)

        val entryName = arrayOfNulls<Any>(1)
        decodeChars(
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 24528).toChar(),
            (ViewConfiguration.getTapTimeout() shr 16) + 38,
            Gravity.getAbsoluteGravity(0, 0) + 16,
            entryName
        )
        SecurePrefs.getEntry((entryName[0] as String).intern())!!

        val keysName = arrayOfNulls<Any>(1)
        decodeChars(
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(),
            54 - (ViewConfiguration.getTouchSlop() shr 8),
            16 - View.resolveSizeAndState(0, 0, 0),
            keysName
        )
        keys = SecurePrefs.getStringSet((keysName[0] as String).intern())!!

        val key = apiKey!!
        locationHandle = NAOLocationHandle(context, LocationReceiver::class.java, key, this, this)
        geofenceHandle = NAOGeofencingHandle(
            context,
            LocationReceiver::class.java,
            key,
            this as NAOGeofencingListener,
            this
        )
    }

    override fun isActive(): Boolean {
        val step = callStep + 27
        callRound = step % 128
        val active = running
        val next = callRound + 13
        callStep = next % 128
        return active
    }

    fun syncData() {
        val filters = ArrayList<String>()
        filters.addAll(keys)
        (engine as LocationConfigImpl).requestSdsData()
        locationHandle.synchronizeData(SyncListener(), filters)
        callStep = (callRound + 121) % 128
    }

    override fun start() {
        callStep = (callRound + 45) % 128
        val message = arrayOfNulls<Any>(1)
        decodeText(
            Color.green(0) + 27,
            false,
            -16777206 - Color.rgb(0, 0, 0),
            View.MeasureSpec.getMode(0) + 117,
            "",
            message
        )
        logger.debug((message[0] as String).intern())
        syncData()
        locationHandle.start()
        geofenceHandle.start()
        running = true
        val step = callStep + 65
        callRound = step % 128
        if (step % 2 != 0) {
            71 / 0
        }
    }

    override fun stop() {
        callRound = (callStep + 3) % 128
        val message = arrayOfNulls<Any>(1)
        decodeText(
            29 - View.MeasureSpec.getMode(0),
            true,
            ExpandableListView.getPackedPositionType(0L) + 1,
            119 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            "",
            message
        )
        logger.debug((message[0] as String).intern())
        (engine as LocationConfigImpl).requestSdsData()
        locationHandle.stop()
        geofenceHandle.stop()
        (engine as LocationConfigImpl).resetSync()
        running = false
        val step = callStep + 99
        callRound = step % 128
        val trackingEnabled: Boolean
        if (step % 2 != 0) {
            trackingEnabled = try {
                val args = arrayOf<Any?>(context, BootTrackingService::class.java)
                val cache = PayloadLoader.methodCache
                var method: Any? = cache[570215596]
                if (method == null) {
                    method = (PayloadLoader.loadClass(
                        ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 56963).toChar(),
                        TextUtils.indexOf("", '0') + 38,
                        TextUtils.indexOf("", '0', 0, 0) + 24
                    ) as Class<*>).getMethod("", Context::class.java, Class::class.java)
                    cache[570215596] = method
                }
                (method as Method).invoke(null, *args) as Boolean
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            84 / 0
        } else {
            trackingEnabled = try {
                val args = arrayOf<Any?>(context, BootTrackingService::class.java)
                val cache = PayloadLoader.methodCache
                var method: Any? = cache[570215596]
                if (method == null) {
                    method = (PayloadLoader.loadClass(
                        (56963 - KeyEvent.normalizeMetaState(0)).toChar(),
                        37 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        View.resolveSizeAndState(0, 0, 0) + 23
                    ) as Class<*>).getMethod("", Context::class.java, Class::class.java)
                    cache[570215596] = method
                }
                (method as Method).invoke(null, *args) as Boolean
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }
        val next = callStep + 113
        callRound = next % 128
        if (trackingEnabled) {
            BootTrackingService.startTracking(context)
        }
        val last = callRound + 31
        callStep = last % 128
        if (last % 2 == 0) {
            61 / 0
        }
    }

    companion object {
        @JvmField var byteTable: ByteArray? = null

        init {
            initTable()
        }

        @JvmField var textRound = 0
        @JvmField var textStep = 1
        @JvmField var callRound = 0
        @JvmField var callStep = 1
        @JvmField val keyChars: CharArray = charArrayOf()
        const val CHAR_KEY = 5502300209357619372L
        const val TEXT_KEY = 936413100

        @JvmStatic
        fun initTable() {
            byteTable = byteArrayOf()
        }

        /**
         * Builds a string from [keyChars], passing every character through
         * reflectively loaded transforms.
         */
        @JvmStatic
        fun decodeChars(seed: Char, start: Int, length: Int, out: Array<Any?>) {
            val counter = IndexCounter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val pos = counter.index
                val step = textStep + 53
                textRound = step % 128
                val cache = ReflectiveLoader.methodCache
                if (step % 2 != 0) {
                    val keyChar = keyChars[start shl pos]
                    val base = try {
                        val args = arrayOf<Any?>(keyChar.code)
                        var method: Any? = cache[-719734517]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                View.MeasureSpec.getSize(0).toChar(),
                                PointF.length(0.0f, 0.0f).compareTo(0.0f) + 923,
                                19 - TextUtils.indexOf("", '0', 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 0, name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-719734517] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val mixed = try {
                        val args = arrayOf<Any?>(base, pos.toLong(), CHAR_KEY, seed.code)
                        var method: Any? = cache[-1040197129]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                (13594 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                                MotionEvent.axisFromString("") + 1,
                                ExpandableListView.getPackedPositionChild(0L) + 18
                            ) as Class<*>
                            val longType = Long::class.javaPrimitiveType
                            method = loaded.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                            cache[-1040197129] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    values[pos] = mixed
                    try {
                        val args = arrayOf<Any?>(counter, counter)
                        var method: Any? = cache[-1536256189]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                (30530 - Color.red(0)).toChar(),
                                TextUtils.indexOf("", "", 0, 0) + 1139,
                                19 - TextUtils.lastIndexOf("", '0', 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 3, 0, name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-1536256189] = method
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
                val keyChar = keyChars[start + pos]
                val base = try {
                    val args = arrayOf<Any?>(keyChar.code)
                    var method: Any? = cache[-719734517]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                            (ViewConfiguration.getTapTimeout() shr 16) + 923,
                            TypedValue.complexToFloat(0).compareTo(0.0f) + 20
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[-719734517] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val mixed = try {
                    val args = arrayOf<Any?>(base, pos.toLong(), CHAR_KEY, seed.code)
                    var method: Any? = cache[-1040197129]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            (TypedValue.complexToFloat(0).compareTo(0.0f) + 13594).toChar(),
                            View.MeasureSpec.getMode(0),
                            18 - SystemClock.uptimeMillis().compareTo(0L)
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = loaded.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[-1040197129] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                values[pos] = mixed
                try {
                    val args = arrayOf<Any?>(counter, counter)
                    var method: Any? = cache[-1536256189]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            (30578 - AndroidCharacter.getMirror('0').code).toChar(),
                            1139 - Color.alpha(0),
                            ImageFormat.getBitsPerPixel(0) + 21
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 3, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1536256189] = method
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
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val pos = counter.index
                val step = textRound + 7
                textStep = step % 128
                if (step % 2 == 0) {
                    chars[pos] = values[pos].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(counter, counter)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache[-1536256189]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                (30530 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                1139 - View.MeasureSpec.getMode(0),
                                View.MeasureSpec.getMode(0) + 20
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 3, 0, name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-1536256189] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    87 / 0
                    continue
                }
                chars[pos] = values[pos].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(counter, counter)
                    val cache = ReflectiveLoader.methodCache
                    var method: Any? = cache[-1536256189]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            (30530 - (android.os.Process.myPid() shr 22)).toChar(),
                            1139 - TextUtils.getOffsetBefore("", 0),
                            ViewConfiguration.getScrollFriction().compareTo(0.0f) + 19
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 3, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-1536256189] = method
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
            out[0] = String(chars)
        }

        /**
         * Decodes [input] by offsetting and transforming every character,
         * then optionally rotating the result by [shift] and reversing it.
         */
        @JvmStatic
        fun decodeText(length: Int, reverse: Boolean, shift: Int, offset: Int, input: String, out: Array<Any?>) {
            val step = textRound + 35
            textStep = step % 128
            if (step % 2 == 0) {
                input.toCharArray()
                throw NullPointerException()
            }
            val source = input.toCharArray()
            val state = DecodeState2()
            var data = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val pos = state.index
                state.current = source[pos]
                val shifted = (offset + state.current.code).toChar()
                data[pos] = shifted
                val cache = ReflectiveLoader.methodCache
                data[pos] = try {
                    val args = arrayOf<Any?>(shifted.code, TEXT_KEY)
                    var method: Any? = cache[-1251303812]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            (46882 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 904,
                            TextUtils.getOffsetAfter("", 0) + 19
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 20, 0, name)
                        val intType = Int::class.javaPrimitiveType
                        method = loaded.getMethod(name[0] as String, intType, intType)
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
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = cache[98197959]
                    if (method == null) {
                        method = (ReflectiveLoader.loadClass(
                            ((ViewConfiguration.getTouchSlop() shr 8) + 44323).toChar(),
                            17 - Color.green(0),
                            17 - ExpandableListView.getPackedPositionGroup(0L)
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

            if (shift > 0) {
                state.shift = shift
                val counter = CharArray(length)
                System.arraycopy(data, 0, counter, 0, length)
                System.arraycopy(counter, 0, data, length - state.shift, state.shift)
                System.arraycopy(counter, state.shift, data, 0, length - state.shift)
            }
            if (reverse) {
                val tempData = CharArray(length)
                state.index = 0
                val reverseStep = textStep + 109
                textRound = reverseStep % 128
                while (state.index < length) {
                    val pos = state.index
                    tempData[pos] = data[length - pos - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache[98197959]
                        if (method == null) {
                            method = (ReflectiveLoader.loadClass(
                                (44323 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 17,
                                ExpandableListView.getPackedPositionChild(0L) + 18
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
                data = tempData
            }
            out[0] = String(data)
        }

        /** Builds a short string from [byteTable], decoded as Latin-1. */
        @JvmStatic
        fun decodeBytes(initial: Int, off: Short, len: Short, out: Array<Any?>) {
            val totalLen = len * 3
            val table = byteTable
            var index = 4 - initial * 2
            var remaining = off + 100
            val data = ByteArray(totalLen + 1)
            var t: Int

            if (table == null) {
                remaining = index + -totalLen
                index++
                t = 0
            } else {
                t = 0
            }

            while (true) {
                data[t] = remaining.toByte()
                if (t == totalLen) {
                    out[0] = String(data, Charsets.ISO_8859_1)
                    return
                }
                t++
                remaining += -table!![index]
                index++
            }
        }
    }
}
