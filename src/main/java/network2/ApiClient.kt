/*
 * Sends HTTP requests through one shared OkHttp client whose base URL and certificate pin come
 * from a table of presets chosen by a request code and a stored setting. The Presets initializer
 * builds all eighteen preset pairs once, using decodeGrid and decodeBlocks, which depend on tables
 * and key characters set up first by initLookupBytes and initChars. configure must run before
 * send: it asks lookup for a pair, pins that pair's host, builds the client and sets the shared
 * ready flag. send turns an OrigoApiEndpoint into a Request and enqueues it, and Callback passes
 * the outcome to a ResponseHandler and logs failures. Many helpers call static methods found
 * through ReflectiveLoader and keep them in its methodCache under integer keys.
 */
package network2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.cipher.state.BlockState
import com.cipher.state.ContentRepository
import com.cipher.state.DecodeState4
import com.cipher.state.ShiftState
import com.selbevia.origo.api.sds.SecurePrefs
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint

import java.io.IOException
import java.lang.reflect.Method
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.Pair

import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.ConnectionPool
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import decoder.StringDecoder
import loader.ReflectiveLoader
import org.slf4j.LoggerFactory
import org.slf4j.Logger

/**
 * Each instance holds its own logger, OkHttp client, base URL and pin, while the ready flag, the
 * counters and the shared instance live in the companion. Obtain the object through getInstance so
 * that configure and send act on the same instance, because send reads the client that configure
 * stored on that instance.
 */
class ApiClient {

    /**
     * Receives the outcome of one request. onResponse passes the HTTP status code, the Response
     * and its status message. onFailure passes -1, null and the exception message. An IOException
     * thrown by the handler propagates out of the Callback method that called it.
     */
    fun interface ResponseHandler {
        @Throws(IOException::class)
        fun handle(code: Int, response: Response?, body: String?)
    }

    /**
     * Base URL and certificate pin pairs, selected by request code and a stored setting.
     */
    object Presets {
        /**
         * Signed byte steps read by decodeName. initLookupBytes sets this table at the start of
         * the initializer, before any decoding runs.
         */
        var lookupBytes: ByteArray? = null
        /**
         * Source characters for the decodeGrid grid. When it is non-null, each character is first
         * mapped through a reflected method into a new array. When it is null, that mapping step
         * is skipped.
         */
        var alphabet: CharArray? = null
        /**
         * Mapped through the same reflected one-int method as the alphabet to give the grid width
         * that decodeGrid uses to turn rows and columns into indexes.
         */
        var keyT: Char = '\u0000'
        /**
         * Mixed into the value that produces the new left half in each decodeBlocks round.
         */
        var keyU: Char = '\u0000'
        /**
         * Passed as the fourth argument of the reflected round function when it produces the new
         * left half in decodeBlocks.
         */
        var keyV: Char = '\u0000'
        /**
         * Mixed into the value that produces the new right half in each decodeBlocks round.
         */
        var keyW: Char = '\u0000'
        /**
         * Passed as the fourth argument of the reflected round function when it produces the new
         * right half in decodeBlocks.
         */
        var keyX: Char = '\u0000'
        /**
         * This counter and seedIndex are shared by every Presets decoder. Each step adds a
         * constant to one field and stores the sum modulo 128 in the other, so both stay between 0
         * and 127. Each decode's branch choices therefore depend on all earlier calls.
         */
        var seedCounter = 0
        var seedIndex = 0
        /**
         * Eighteen presets, one for each name prefix (firstEnv, secondEnv, thirdEnv) and suffix (8
         * to 12 and 101), matching the codes lookup accepts. In each pair, first is the base URL
         * and second is the value configure passes to CertificatePinner.
         */
        val thirdEnv8: Pair<String, String>
        val thirdEnv9: Pair<String, String>
        val thirdEnv10: Pair<String, String>
        val thirdEnv11: Pair<String, String>
        val thirdEnv12: Pair<String, String>
        val thirdEnv101: Pair<String, String>
        val firstEnv8: Pair<String, String>
        val firstEnv9: Pair<String, String>
        val firstEnv10: Pair<String, String>
        val firstEnv11: Pair<String, String>
        val firstEnv12: Pair<String, String>
        val firstEnv101: Pair<String, String>
        val secondEnv8: Pair<String, String>
        val secondEnv9: Pair<String, String>
        val secondEnv10: Pair<String, String>
        val secondEnv11: Pair<String, String>
        val secondEnv12: Pair<String, String>
        val secondEnv101: Pair<String, String>

        /**
         * The order matters. initLookupBytes and initChars must run before any decodeGrid or
         * decodeBlocks call, because those read lookupBytes, alphabet and the key characters. The
         * counters are reset to 0 and 1 so that decoding starts from a fixed counter state.
         */
        init {
            initLookupBytes()
            seedCounter = 0
            seedIndex = 1
            initChars()
            // Each length and shift byte is computed from an Android static call with fixed
            // arguments. Here TextUtils.lastIndexOf on an empty string returns -1, so the length
            // is -1 + 52 = 51.
            val commonPinLength = TextUtils.lastIndexOf("", '0', 0) + 52
            val commonPinShift = (111 - TextUtils.indexOf("", '0')).toByte()
            val commonPinHolder = arrayOfNulls<Any>(1)
            decodeGrid(commonPinLength, "", commonPinShift, commonPinHolder)
            // intern() returns the pooled canonical instance of each decoded string. commonPin is
            // shared by thirdEnv11, thirdEnv101, firstEnv11, firstEnv12 and firstEnv101.
            // thirdEnvPin and firstEnvPin serve the 8, 9 and 10 presets of their prefix.
            val commonPin = (commonPinHolder[0] as String).intern()
            val thirdEnvPinLength = (ViewConfiguration.getTouchSlop() shr 8) + 51
            val thirdEnvPinShift = (KeyEvent.getModifierMetaStateMask().toByte() + 113).toByte()
            val thirdEnvPinHolder = arrayOfNulls<Any>(1)
            decodeGrid(thirdEnvPinLength, "", thirdEnvPinShift, thirdEnvPinHolder)
            val thirdEnvPin = (thirdEnvPinHolder[0] as String).intern()
            val firstEnvPinLength = View.resolveSize(0, 0) + 51
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val firstEnvPinShift = ((if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1).toByte()
            val firstEnvPinHolder = arrayOfNulls<Any>(1)
            decodeGrid(firstEnvPinLength, "", firstEnvPinShift, firstEnvPinHolder)
            val firstEnvPin = (firstEnvPinHolder[0] as String).intern()
            val url101Length = AndroidCharacter.getMirror('0').code - 26
            val url101Shift = (TextUtils.indexOf("", "", 0, 0) + 43).toByte()
            val url101Holder = arrayOfNulls<Any>(1)
            decodeGrid(url101Length, "", url101Shift, url101Holder)
            // url101 is decoded once and used as the URL of all three 101 presets, so those
            // presets differ at most in their pin.
            val url101 = (url101Holder[0] as String).intern()
            KeyEvent.getMaxKeyCode()
            ViewConfiguration.getJumpTapTimeout()
            TextUtils.lastIndexOf("", '0', 0)
            CdmaCellLocation.convertQuartSecToDecDegrees(0)
            AndroidCharacter.getMirror('0')
            ExpandableListView.getPackedPositionForChild(0, 0)
            ViewConfiguration.getFadingEdgeLength()
            View.resolveSize(0, 0)
            ViewConfiguration.getFadingEdgeLength()
            MotionEvent.axisFromString("")
            Color.alpha(0)
            Color.argb(0, 0, 0, 0)
            TextUtils.lastIndexOf("", '0', 0)
            MotionEvent.axisFromString("")
            ExpandableListView.getPackedPositionType(0L)
            TextUtils.getOffsetAfter("", 0)
            Color.red(0)
            SystemClock.elapsedRealtime()
            ImageFormat.getBitsPerPixel(0)
            TextUtils.getCapsMode("", 0, 0)
            KeyEvent.getModifierMetaStateMask()
            val thirdEnv8UrlLength = 34 - TextUtils.indexOf("", "", 0, 0)
            val thirdEnv8UrlShift = (KeyEvent.getModifierMetaStateMask().toByte() + 68).toByte()
            val thirdEnv8UrlHolder = arrayOfNulls<Any>(1)
            decodeGrid(thirdEnv8UrlLength, "", thirdEnv8UrlShift, thirdEnv8UrlHolder)
            val thirdEnv8Url = (thirdEnv8UrlHolder[0] as String).intern()
            thirdEnv8 = Pair(thirdEnv8Url, thirdEnvPin)
            val thirdEnv9UrlLength = AndroidCharacter.getMirror('0').code - 9
            val thirdEnv9UrlShift = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 50).toByte()
            val thirdEnv9UrlHolder = arrayOfNulls<Any>(1)
            decodeGrid(thirdEnv9UrlLength, "", thirdEnv9UrlShift, thirdEnv9UrlHolder)
            val thirdEnv9Url = (thirdEnv9UrlHolder[0] as String).intern()
            thirdEnv9 = Pair(thirdEnv9Url, thirdEnvPin)
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an Int. The
            // length is therefore 16777257 - 16777216 = 41.
            val thirdEnv10UrlLength = Color.rgb(0, 0, 0) + 16777257
            val thirdEnv10UrlHolder = arrayOfNulls<Any>(1)
            // decodeBlocks takes the source before the length, unlike decodeGrid, and needs no
            // shift byte.
            decodeBlocks("", thirdEnv10UrlLength, thirdEnv10UrlHolder)
            val thirdEnv10Url = (thirdEnv10UrlHolder[0] as String).intern()
            thirdEnv10 = Pair(thirdEnv10Url, thirdEnvPin)
            val thirdEnv11UrlLength = 37 - Color.blue(0)
            val thirdEnv11UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", thirdEnv11UrlLength, thirdEnv11UrlHolder)
            val thirdEnv11Url = (thirdEnv11UrlHolder[0] as String).intern()
            thirdEnv11 = Pair(thirdEnv11Url, commonPin)
            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // This if-chain computes a signum: 1, 0 or -1 for a positive, zero or negative value.
            // convertQuartSecToDecDegrees(0) is 0.0, so the length is 37.
            val thirdEnv12UrlLength = (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 37
            val thirdEnv12UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", thirdEnv12UrlLength, thirdEnv12UrlHolder)
            val thirdEnv12Url = (thirdEnv12UrlHolder[0] as String).intern()
            val thirdEnv12PinLength = (ViewConfiguration.getEdgeSlop() shr 16) + 51
            val thirdEnv12PinHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", thirdEnv12PinLength, thirdEnv12PinHolder)
            // thirdEnv12 is the only thirdEnv or firstEnv preset whose pin is decoded for it alone
            // rather than shared.
            val thirdEnv12Pin = (thirdEnv12PinHolder[0] as String).intern()
            thirdEnv12 = Pair(thirdEnv12Url, thirdEnv12Pin)
            thirdEnv101 = Pair(url101, commonPin)
            val firstEnv8UrlLength = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 37
            val firstEnv8UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", firstEnv8UrlLength, firstEnv8UrlHolder)
            val firstEnv8Url = (firstEnv8UrlHolder[0] as String).intern()
            firstEnv8 = Pair(firstEnv8Url, firstEnvPin)
            // View.MeasureSpec.makeMeasureSpec(0, 0) combines a zero size with a zero mode into 0,
            // so the length is 42.
            val firstEnv9UrlLength = 42 - View.MeasureSpec.makeMeasureSpec(0, 0)
            val firstEnv9UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", firstEnv9UrlLength, firstEnv9UrlHolder)
            val firstEnv9Url = (firstEnv9UrlHolder[0] as String).intern()
            firstEnv9 = Pair(firstEnv9Url, firstEnvPin)
            val minVolume = AudioTrack.getMinVolume()
            // AudioTrack.getMinVolume() returns 0.0f, so the signum is 0 and the length is 44.
            val firstEnv10UrlLength = 44 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
            val firstEnv10UrlShift = (TextUtils.getTrimmedLength("") + 58).toByte()
            val firstEnv10UrlHolder = arrayOfNulls<Any>(1)
            decodeGrid(firstEnv10UrlLength, "", firstEnv10UrlShift, firstEnv10UrlHolder)
            val firstEnv10Url = (firstEnv10UrlHolder[0] as String).intern()
            firstEnv10 = Pair(firstEnv10Url, firstEnvPin)
            val firstEnv11UrlLength = View.resolveSizeAndState(0, 0, 0) + 38
            val firstEnv11UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", firstEnv11UrlLength, firstEnv11UrlHolder)
            val firstEnv11Url = (firstEnv11UrlHolder[0] as String).intern()
            firstEnv11 = Pair(firstEnv11Url, commonPin)
            val firstEnv12UrlLength = (ViewConfiguration.getTapTimeout() shr 16) + 40
            val firstEnv12UrlShift = (82 - KeyEvent.getDeadChar(0, 0)).toByte()
            val firstEnv12UrlHolder = arrayOfNulls<Any>(1)
            decodeGrid(firstEnv12UrlLength, "", firstEnv12UrlShift, firstEnv12UrlHolder)
            val firstEnv12Url = (firstEnv12UrlHolder[0] as String).intern()
            firstEnv12 = Pair(firstEnv12Url, commonPin)
            firstEnv101 = Pair(url101, commonPin)
            val secondEnv8UrlLength = TextUtils.lastIndexOf("", '0', 0) + 41
            val secondEnv8UrlShift = (KeyEvent.getModifierMetaStateMask().toByte() + 4).toByte()
            val secondEnv8UrlHolder = arrayOfNulls<Any>(1)
            decodeGrid(secondEnv8UrlLength, "", secondEnv8UrlShift, secondEnv8UrlHolder)
            val secondEnv8Url = (secondEnv8UrlHolder[0] as String).intern()
            secondEnv8 = Pair(secondEnv8Url, "")
            val secondEnv9UrlLength = Color.blue(0) + 45
            val secondEnv9UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", secondEnv9UrlLength, secondEnv9UrlHolder)
            val secondEnv9Url = (secondEnv9UrlHolder[0] as String).intern()
            secondEnv9 = Pair(secondEnv9Url, "")
            val secondEnv10UrlLength = 47 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val secondEnv10UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", secondEnv10UrlLength, secondEnv10UrlHolder)
            val secondEnv10Url = (secondEnv10UrlHolder[0] as String).intern()
            secondEnv10 = Pair(secondEnv10Url, "")
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val secondEnv11UrlLength = 40 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
            val secondEnv11UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", secondEnv11UrlLength, secondEnv11UrlHolder)
            val secondEnv11Url = (secondEnv11UrlHolder[0] as String).intern()
            secondEnv11 = Pair(secondEnv11Url, "")
            val secondEnv12UrlLength = (ViewConfiguration.getEdgeSlop() shr 16) + 43
            val secondEnv12UrlHolder = arrayOfNulls<Any>(1)
            decodeBlocks("", secondEnv12UrlLength, secondEnv12UrlHolder)
            val secondEnv12Url = (secondEnv12UrlHolder[0] as String).intern()
            secondEnv12 = Pair(secondEnv12Url, "")
            secondEnv101 = Pair(url101, "")
        }

        /**
         * Decodes [source] two characters at a time in 16 rounds; the first [length]
         * characters are written to holder[0].
         */
        fun decodeBlocks(source: String, length: Int, holder: Array<Any?>) {
            // Entry counter step. Because the counters are shared, calling decoders in a different
            // order in the initializer would change which branches later calls take.
            val entry = seedCounter + 71
            seedIndex = entry % 128
            val entryParity = entry % 2
            val chars = source.toCharArray()
            // state carries the index of the current character pair, and the reflected call at the
            // end of each pass also receives it.
            val state = BlockState()
            // out has the same size as the source and is filled two characters at a time.
            // String(out, 0, length) later throws if length is larger than the source.
            val out = CharArray(chars.size)
            // state.index is the position of the current pair. The loop never changes it directly:
            // the reflected call after each pair is written is what moves it on.
            state.index = 0
            // block[0] holds the left half and block[1] the right half of the pair being
            // transformed.
            val block = CharArray(2)
            while (state.index < chars.size) {
                var position = state.index
                val step = seedIndex + 85
                seedCounter = step % 128
                val parity = step % 2
                // sum starts at 58224, which is 16 × 40503 reduced modulo 65536 (648048 - 9 ×
                // 65536). It drops by 40503 after each round, so after the sixteenth round it is
                // -589824, a multiple of 65536.
                var sum = 58224
                if (parity != 0) {
                    block[0] = chars[position]
                    block[0] = chars[position % 0]
                } else {
                    block[0] = chars[position]
                    position++
                    block[1] = chars[position]
                }
                // Each round first replaces the right half using the left, then replaces the left
                // using the new right, so the second update already sees the first. Swapping the
                // two updates would change every output character.
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // The left half is mixed as (left + sum) XOR ((left shl 4) + k). Here k is
                    // keyW XORed with a 64-bit constant and cut to its low 16 bits by
                    // toInt().toChar(). The value left ushr 5 is passed as a separate argument.
                    val mixedLeft = (left.code + sum) xor ((left.code shl 4) + (keyW.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val x = keyX
                    val cache = ReflectiveLoader.methodCache
                    val newRight = try {
                        val args = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, x.code)
                        // The round function is looked up only once. The first call loads the
                        // class through ReflectiveLoader, finds a static method taking four ints
                        // and stores it under -1924546331, and later calls reuse it. Both
                        // half-updates use this key, so whichever lookup runs first fills the
                        // cache for the other.
                        var method = cache.get(-1924546331)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val classIndex = 830 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val loaderClass = ReflectiveLoader.loadClass(((ViewConfiguration.getEdgeSlop() shr 16) + 55886).toChar(),
                                    classIndex, View.MeasureSpec.getMode(0) + 19) as Class<*>
                            val zero: Byte = 0
                            val nameSeed: Byte = zero
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toInt(), nameSeed.toInt(), zero.toShort(), nameHolder)
                            val name = nameHolder[0] as String
                            val intType = Int::class.javaPrimitiveType
                            method = loaderClass.getMethod(name, intType, intType, intType, intType)
                            cache.put(-1924546331, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e1: Throwable) {
                        // Method.invoke wraps anything the called method throws in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception to the caller. Failures without a cause, such as those from
                        // the lookup itself, are rethrown unchanged.
                        val cause = e1.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e1
                    }
                    block[1] = newRight
                    val currentLeft = block[0]
                    // The same mix is applied for the new left half, with keyU in place of keyW
                    // and keyV as the fourth argument.
                    val mixedRight = (newRight.code + sum) xor ((newRight.code shl 4) + (keyU.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val v = keyV
                    val newLeft = try {
                        val args = arrayOf<Any?>(currentLeft.code, mixedRight, shiftedRight, v.code)
                        var method = cache.get(-1924546331)
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getTapTimeout() shr 16) + 829
                            val loaderClass = ReflectiveLoader.loadClass(((ViewConfiguration.getEdgeSlop() shr 16) + 55886).toChar(),
                                    classIndex, 19 - KeyEvent.keyCodeFromString("")) as Class<*>
                            val zero: Byte = 0
                            val nameSeed: Byte = zero
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toInt(), nameSeed.toInt(), zero.toShort(), nameHolder)
                            val name = nameHolder[0] as String
                            val intType = Int::class.javaPrimitiveType
                            method = loaderClass.getMethod(name, intType, intType, intType, intType)
                            cache.put(-1924546331, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e1: Throwable) {
                        val cause = e1.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e1
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // The transformed pair is written back at its original index. The reflected
                // two-Object call, cached under 339271358 and given state twice, then advances
                // state.index, and the loop ends once the index reaches the source size.
                val written = state.index
                out[written] = block[0]
                out[written + 1] = block[1]
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(339271358)
                    if (method == null) {
                        val classIndex = 16 - TextUtils.indexOf("", '0')
                        method = (ReflectiveLoader.loadClass(((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 44323).toChar(),
                                classIndex, 17 - (KeyEvent.getMaxKeyCode() shr 16)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        cache.put(339271358, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e3: Throwable) {
                    val cause = e3.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e3
                }
            }
            // Only the first length characters become the result, so any output past that point is
            // dropped.
            val result = String(out, 0, length)
            val exit = seedCounter + 41
            seedIndex = exit % 128
            if (exit % 2 == 0) {
                val crash = 34 / 0
                holder[0] = result
                return
            }
            // holder is an out-parameter: callers allocate a one-element array and read holder[0]
            // as a String.
            holder[0] = result
        }

        /**
         * Builds a short name from [lookupBytes]; the result is written to holder[0].
         */
        fun decodeName(count: Int, base: Int, start: Short, holder: Array<Any?>) {
            // Writes count × 2 + 1 bytes. The first byte is 115 - base, and each later byte adds
            // the next lookupBytes entry, reading from index start × 4 + 4. With count 0 only the
            // first byte is written and the table is never read.
            var index = start * 4 + 4
            var value = 115 - base
            val last = count * 2
            val bytes = ByteArray(last + 1)
            val table = lookupBytes
            var position = -1
            // When there is no table, the first byte becomes last + index instead, and index moves
            // one step on.
            if (table == null) {
                value = last + index++
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to the character with the same unsigned value, so
                    // the name matches the computed byte values one for one.
                    holder[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = table!![index]
                index++
                value += delta
            }
        }

        /**
         * Sets alphabet and the five key characters read by decodeGrid and decodeBlocks. It must
         * run before either of them, which the Presets initializer ensures.
         */
        fun initChars() {
            alphabet = charArrayOf()
            keyT = '\u88e7'
            keyW = '\uab9d'
            keyV = '\u5f0f'
            keyU = '\u1f71'
            keyX = '\u33ce'
        }

        /**
         * Fills lookupBytes, which decodeName reads. It is called first in the initializer.
         */
        fun initLookupBytes() {
            lookupBytes = byteArrayOf()
        }

        /**
         * Decodes [source] as character pairs looked up in a grid built from [alphabet];
         * the first [length] characters are written to holder[0].
         */
        fun decodeGrid(length: Int, source: String, shift: Byte, holder: Array<Any?>) {
            // chars holds the encoded input. Pairs are read from it in place, and the unpaired
            // last character, if any, is read from it as well.
            val chars = source.toCharArray()
            // state carries the pair index and both characters of the current pair. After the grid
            // lookup, the code reads its row and column fields.
            val state = ContentRepository()
            // When alphabet is set, each character is mapped through a reflected one-int method,
            // cached under -177089264, into a new array, and grid then refers to that copy. The
            // alphabet array itself is left unchanged.
            var grid = alphabet
            if (grid != null) {
                val counter = seedCounter
                val step = counter + 89
                seedIndex = step % 128
                val parity = step % 2
                val size = grid.size
                val decoded = CharArray(size)
                val next = counter + 29
                seedIndex = next % 128
                val nextParity = next % 2
                for (index in 0 until size) {
                    val original = grid[index]
                    val charValue = try {
                        val args = arrayOf<Any?>(original.code)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-177089264)
                        if (method == null) {
                            val classIndex = 1041 - (ViewConfiguration.getEdgeSlop() shr 16)
                            val seed = (KeyEvent.getDeadChar(0, 0) + 40755).toChar()
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val loaderClass = ReflectiveLoader.loadClass(seed, classIndex,
                                    20 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)) as Class<*>
                            val zero: Byte = 0
                            val nameSeed: Byte = zero
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName(nameSeed.toInt(), (nameSeed.toInt() or 0xe).toByte().toInt(), zero.toShort(), nameHolder)
                            method = loaderClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            cache.put(-177089264, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e1: Throwable) {
                        val cause = e1.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e1
                    }
                    decoded[index] = charValue
                }
                grid = decoded
            }
            // The grid width comes from keyT mapped through the same reflected method. Grid
            // positions below are computed as row × width + column.
            val keyChar = keyT
            val width = try {
                val args = arrayOf<Any?>(keyChar.code)
                val cache = ReflectiveLoader.methodCache
                var method = cache.get(-177089264)
                if (method == null) {
                    val classIndex = View.MeasureSpec.getMode(0) + 1041
                    val loaderClass = ReflectiveLoader.loadClass((40755 - TextUtils.indexOf("", "")).toChar(), classIndex,
                            ExpandableListView.getPackedPositionGroup(0L) + 20) as Class<*>
                    val zero: Byte = 0
                    val nameSeed: Byte = zero
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeName(nameSeed.toInt(), (nameSeed.toInt() or 0xe).toByte().toInt(), zero.toShort(), nameHolder)
                    method = loaderClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                    cache.put(-177089264, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e1: Throwable) {
                val cause = e1.cause
                if (cause != null) {
                    throw cause
                }
                throw e1
            }
            // An odd length leaves one character without a partner. That character is decoded
            // alone by subtracting shift, and only the first length - 1 characters are handled as
            // pairs. For length 7, out[6] = chars[6] - shift and the pairs cover indexes 0 to 5.
            val out = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                out[pairEnd] = (chars[pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                state.index = 0
                while (true) {
                    val index = state.index
                    if (index >= pairEnd) {
                        break
                    }
                    val first = chars[index]
                    state.firstChar = first
                    val nextIndex = index + 1
                    val second = chars[nextIndex]
                    state.secondChar = second
                    // A pair of two equal characters skips the grid lookup. In the even-counter
                    // branch, each of its characters is decoded by subtracting shift.
                    if (first == second) {
                        val step = seedIndex + 93
                        seedCounter = step % 128
                        if (step % 2 != 0) {
                            out[index] = (first.code shl shift.toInt()).toChar()
                            out[index shl 1] = (second.code / shift).toChar()
                        } else {
                            out[index] = (first.code - shift).toChar()
                            out[nextIndex] = (second.code - shift).toChar()
                        }
                    } else {
                        val cache = ReflectiveLoader.methodCache
                        val resolvedColumn = try {
                            // A pair of different characters is located in the grid by a reflected
                            // method, cached under -792174760, that receives state and the width.
                            // Its returned column value, compared with state.secondColumn, selects
                            // one of three cases.
                            val args = arrayOf<Any?>(state, state, width.code, state, state, width.code,
                                    state, state, width.code, state, state, width.code, state)
                            var method = cache.get(-792174760)
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val classIndex = 1061 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                                val loaderClass = ReflectiveLoader.loadClass((13858 - MotionEvent.axisFromString("")).toChar(), classIndex,
                                        19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
                                val zero: Byte = 0
                                val nameSeed: Byte = zero
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toInt(), (nameSeed.toInt() or 0x12).toByte().toInt(), zero.toShort(), nameHolder)
                                val name = nameHolder[0] as String
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = loaderClass.getMethod(name, objectType, objectType, intType, objectType, objectType, intType,
                                        objectType, objectType, intType, objectType, objectType, intType, objectType)
                                cache.put(-792174760, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e1: Throwable) {
                            val cause = e1.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e1
                        }
                        val secondColumn = state.secondColumn
                        // When the columns match, the first output character comes from a grid
                        // index returned by a second reflected method, cached under 2024147276.
                        // The second output character comes from secondRow × width + secondColumn.
                        if (resolvedColumn == secondColumn) {
                            val gridIndex = try {
                                val args = arrayOf<Any?>(state, state, width.code, width.code, state, state,
                                        width.code, width.code, state, width.code, state)
                                var method = cache.get(2024147276)
                                if (method == null) {
                                    val classIndex = 1119 - KeyEvent.keyCodeFromString("")
                                    val loaderClass = ReflectiveLoader.loadClass((9258 - KeyEvent.getDeadChar(0, 0)).toChar(), classIndex,
                                            20 - (android.os.Process.myPid() shr 22)) as Class<*>
                                    val zero: Byte = 0
                                    val nameSeed: Byte = zero
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeName(nameSeed.toInt(), (nameSeed.toInt() or 0x11).toByte().toInt(), zero.toShort(), nameHolder)
                                    val name = nameHolder[0] as String
                                    val objectType = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    method = loaderClass.getMethod(name, objectType, objectType, intType, intType, objectType, objectType,
                                            intType, intType, objectType, intType, objectType)
                                    cache.put(2024147276, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e1: Throwable) {
                                val cause = e1.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e1
                            }
                            // The second index is computed directly from the state fields, while
                            // the first index comes from the reflected call.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            val position = state.index
                            out[position] = grid!![gridIndex]
                            out[position + 1] = grid[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // When both characters share a row, each column moves one place to the
                            // left with wrap-around, and the characters at the new positions are
                            // emitted. Adding width - 1 before the modulo keeps the result
                            // non-negative: with width 5, column 0 becomes (0 + 4) % 5 = 4.
                            if (firstRow == secondRow) {
                                val firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.firstColumn = firstColumn
                                val shiftedSecondColumn = (secondColumn + width.code - 1) % width.code
                                state.secondColumn = shiftedSecondColumn
                                val position = state.index
                                out[position] = grid!![firstRow * width.code + firstColumn]
                                out[position + 1] = grid[secondRow * width.code + shiftedSecondColumn]
                            } else {
                                // When row and column both differ, each character takes the
                                // other's column within its own row. The first uses (firstRow,
                                // secondColumn) and the second uses (secondRow, firstColumn).
                                val secondIndex = secondRow * width.code + state.firstColumn
                                val position = state.index
                                out[position] = grid!![firstRow * width.code + secondColumn]
                                out[position + 1] = grid[secondIndex]
                            }
                        }
                    }
                    // pairEnd is even in both branches above, so stepping by two never lands on
                    // the unpaired last character.
                    state.index += 2
                }
            }
            // A final pass XORs the output characters with a constant chosen by the counter parity
            // before the string is built.
            var position = 0
            while (position < length) {
                var counter = seedIndex
                val step = counter + 49
                seedCounter = step % 128
                if (step % 2 != 0) {
                    out[position] = (out[position].code xor 0x786).toChar()
                    position += 85
                } else {
                    out[position] = (out[position].code xor 0x359a).toChar()
                    position++
                }
                counter += 65
                seedCounter = counter % 128
                val parity = counter % 2
            }
            // The whole out array, length characters long, becomes holder[0].
            holder[0] = String(out)
        }
    }

    /**
     * The logger is named after the class's simple name and comes from SLF4J's logger factory.
     * configure, send and Callback use it for failure messages.
     */
    val logger: Logger = LoggerFactory.getILoggerFactory().getLogger(ApiClient::class.java.simpleName)
    /**
     * httpClient, baseUrl and token stay null until configure sets them. send reads httpClient
     * with !!, so configure must have run on this same instance first.
     */
    var httpClient: OkHttpClient? = null
    var baseUrl: String? = null
    /**
     * The certificate pin that configure registers for the base URL's host.
     */
    var token: String? = null

    /**
     * Adapts OkHttp's asynchronous callback to a ResponseHandler. For each enqueued call, OkHttp
     * invokes exactly one of onFailure or onResponse, on its dispatcher thread rather than the
     * caller's thread.
     */
    class Callback(private val client: ApiClient, private val handler: ResponseHandler) : okhttp3.Callback {

        companion object {
            /**
             * Byte table read by this class's decodeName. The four counters are advanced modulo
             * 128 as onFailure and onResponse run.
             */
            var lookupBytes: ByteArray? = null
            var decodePhase = 0
            var decodePhase2 = 0
            var callPhase = 0
            var callPhase2 = 0
            /**
             * Characters from which onFailure cuts its log prefix. When non-null, they are
             * remapped one by one before the prefix is cut.
             */
            val alphabet: CharArray?

            init {
                // initLookupBytes runs first so that decodeName has its table before onFailure
                // builds any names.
                initLookupBytes()
                decodePhase = 0
                decodePhase2 = 1
                callPhase = 0
                callPhase2 = 1
                alphabet = charArrayOf()
            }

            /**
             * Builds a short name from [lookupBytes]; the result is written to holder[0].
             */
            fun decodeName(base: Byte, count: Int, start: Short, holder: Array<Any?>) {
                // Writes count × 4 + 1 bytes starting from base + 102. Each later byte subtracts
                // the next table entry. Because index is incremented before the first read,
                // reading starts at 4 - start × 2. With count 0 only one byte is written and the
                // table is never read.
                var index = 3 - start * 2
                val last = count * 4
                var value = base + 102
                val bytes = ByteArray(last + 1)
                var position = -1
                val table = lookupBytes
                // When there is no table, the start value is lowered by index.
                if (table == null) {
                    value += -index
                    position = -1
                }
                while (true) {
                    position++
                    index++
                    bytes[position] = value.toByte()
                    if (position == last) {
                        holder[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    value += -table!![index]
                }
            }

            fun initLookupBytes() {
                lookupBytes = byteArrayOf()
            }
        }

        /**
         * The handler is called first, with code -1 and no response, so the caller learns of the
         * failure before the log message is assembled. Anything thrown while building the log line
         * happens after the handler has already run.
         */
        override fun onFailure(call: Call, e: IOException) {
            val message = e.message
            handler.handle(-1, null, message)
            val logger = client.logger
            val builder = StringBuilder()
            // layout supplies, in order, the start, length, shift and rotation of the log prefix.
            val layout = intArrayOf()
            // flags holds one byte per prefix character. A value of 1 selects the first of two
            // reflected two-int methods for that character, and any other value selects the
            // second.
            val flags: ByteArray? = "".toByteArray(charset("ISO-8859-1"))
            val state = ShiftState()
            val start = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            // When alphabet is set, its characters are remapped through a reflected method, cached
            // under -11983955, into a new array that replaces chars for the slicing below.
            var chars = alphabet
            if (chars != null) {
                val step = decodePhase + 109
                decodePhase2 = step % 128
                val decoded: CharArray
                var index: Int
                val size: Int
                if (step % 2 == 0) {
                    size = chars.size
                    decoded = CharArray(size)
                    index = 1
                } else {
                    size = chars.size
                    decoded = CharArray(size)
                    index = 0
                }
                while (index < size) {
                    val original = chars[index]
                    val charValue = try {
                        val args = arrayOf<Any?>(original.code)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(-11983955)
                        if (method == null) {
                            val classIndex = (android.os.Process.myPid() shr 22) + 84
                            val loaderClass = ReflectiveLoader.loadClass((35829 - View.combineMeasuredStates(0, 0)).toChar(), classIndex,
                                    19 - (ViewConfiguration.getEdgeSlop() shr 16)) as Class<*>
                            val zero: Byte = 0
                            val nameSeed: Byte = zero
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName((nameSeed + 3).toByte(), nameSeed.toInt(), zero.toShort(), nameHolder)
                            method = loaderClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            cache.put(-11983955, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e1: Throwable) {
                        val cause = e1.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e1
                    }
                    decoded[index] = charValue
                    index++
                }
                chars = decoded
            }
            var result = CharArray(length)
            // The prefix is the slice of length characters beginning at start. System.arraycopy
            // throws if that slice runs past the end of the source.
            System.arraycopy(chars, start, result, 0, length)
            if (flags != null) {
                val shifted = CharArray(length)
                state.index = 0
                // previous starts as the null character and then holds the last output character,
                // so each result depends on the one before it. The chain must therefore run from
                // index 0 upward.
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val step = decodePhase2 + 59
                    decodePhase = step % 128
                    val parity = step % 2
                    if (flags[position].toInt() == 1) {
                        val current = result[position]
                        val charValue = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(-1075137416)
                            if (method == null) {
                                val classIndex = (ViewConfiguration.getScrollBarSize() shr 8) + 829
                                val seed = (55886 - View.combineMeasuredStates(0, 0)).toChar()
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val loaderClass = ReflectiveLoader.loadClass(seed, classIndex,
                                        (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 20) as Class<*>
                                val zero: Byte = 0
                                val nameSeed: Byte = zero
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameSeed.toInt(), zero.toShort(), nameHolder)
                                val name = nameHolder[0] as String
                                val intType = Int::class.javaPrimitiveType
                                method = loaderClass.getMethod(name, intType, intType)
                                cache.put(-1075137416, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e1: Throwable) {
                            val cause = e1.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e1
                        }
                        shifted[position] = charValue
                    } else {
                        val current = result[position]
                        val charValue = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache.get(-807475251)
                            if (method == null) {
                                val classIndex = Color.rgb(0, 0, 0) + 16778569
                                val loaderClass = ReflectiveLoader.loadClass((-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                        classIndex, View.resolveSize(0, 0) + 17) as Class<*>
                                val intType = Int::class.javaPrimitiveType
                                method = loaderClass.getMethod("", intType, intType)
                                cache.put(-807475251, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e1: Throwable) {
                            val cause = e1.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e1
                        }
                        shifted[position] = charValue
                    }
                    previous = shifted[state.index]
                    // The reflected two-Object call, cached under 1107899802, is what advances
                    // state.index; nothing else in this loop changes it.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(1107899802)
                        if (method == null) {
                            val classIndex = 319 - TextUtils.indexOf("", "")
                            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val loaderClass = ReflectiveLoader.loadClass((if (quartSecDegrees > 0.0) 1
                                    else if (quartSecDegrees == 0.0) 0 else -1).toChar(), classIndex,
                                    27 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
                            val zero: Byte = 0
                            val nameSeed: Byte = zero
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeName((nameSeed.toInt() or 8).toByte(), nameSeed.toInt(), zero.toShort(), nameHolder)
                            method = loaderClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            cache.put(1107899802, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e1: Throwable) {
                        val cause = e1.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e1
                    }
                }
                result = shifted
            }
            // A positive rotation rotates the prefix left by that many places. With length 5 and
            // rotation 2, copy[2], copy[3] and copy[4] move to the front and copy[0] and copy[1]
            // move to the end.
            if (rotation > 0) {
                val step = decodePhase2 + 55
                decodePhase = step % 128
                if (step % 2 != 0) {
                    val copy = CharArray(length)
                    System.arraycopy(result, 1, copy, 0, length)
                    System.arraycopy(copy, 1, result, length - rotation, rotation)
                    System.arraycopy(copy, rotation, result, 0, length % rotation)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, result, split, rotation)
                    System.arraycopy(copy, rotation, result, 0, split)
                }
            }
            if (shift > 0) {
                state.index = 0
                while (true) {
                    var position = state.index
                    if (position >= length) {
                        break
                    }
                    // layout[2] is the same value as shift; here it is read again from the array
                    // and subtracted from every character.
                    result[position] = result[position] - layout[2]
                    position++
                    state.index = position
                    val step = decodePhase + 57
                    decodePhase2 = step % 128
                    val parity = step % 2
                }
            }
            // The log line is the decoded prefix followed by the exception message.
            // StringBuilder.append writes the text null when the message is null.
            logger.error(builder.append(String(result).intern()).append(e.message).toString())
            val exit = callPhase + 107
            callPhase2 = exit % 128
            if (exit % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Forwards the status code, the Response and response.message, which is the HTTP status
         * text rather than the body. The body is left unread for the handler to consume. An
         * IOException from the handler propagates out of this method.
         */
        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            val entry = callPhase + 93
            callPhase2 = entry % 128
            val entryParity = entry % 2
            val responseHandler = handler
            val message = response.message
            responseHandler.handle(response.code, response, message)
            val exit = callPhase2 + 81
            callPhase = exit % 128
            if (exit % 2 != 0) {
                val crash = 1 / 0
            }
        }
    }

    companion object {
        @JvmField
        var instance: ApiClient? = null
        /**
         * Set by initKey in the companion initializer. decodeValue XORs it with a fixed constant
         * before unpacking.
         */
        var key: Long = 0L
        var lookupBytes: ByteArray? = null
        var phase = 0
        var phase2 = 0
        /**
         * Shared across all instances. configure sets it and both configure and send check it. It
         * starts false, so send only logs a message until configure has run.
         */
        var ready = false

        /**
         * initLookupBytes and initKey run before anything else in the companion, so decodeValue
         * has its table and key the first time it is used.
         */
        init {
            initLookupBytes()
            phase = 0
            phase2 = 1
            initKey()
            ready = false
            val next = phase2 + 99
            phase = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Sets the key that decodeValue combines with its constant. The companion initializer
         * calls it before clearing ready.
         */
        fun initKey() {
            key = -1950740127382070241L
        }

        /**
         * Double-checked creation. The outer check avoids locking once the instance exists. The
         * inner check, made under the class lock, stops two threads that both saw null from
         * creating two instances.
         */
        fun getInstance(): ApiClient {
            if (instance == null) {
                synchronized(ApiClient::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            return instance!!
        }

        /**
         * Picks the base URL and certificate pin for [code] according to the stored setting.
         */
        fun lookup(code: Int): Pair<String, String> {
            val step = StringDecoder.phase + 75
            StringDecoder.phase2 = step % 128
            val decodedKey: Any?
            if (step % 2 == 0) {
                val seed = Color.red(1).toChar()
                val offset = 81 / KeyEvent.getModifierMetaStateMask().toByte()
                val length = 22 - ImageFormat.getBitsPerPixel(1)
                val holder = arrayOfNulls<Any>(1)
                StringDecoder.decode(seed, offset, length, holder)
                decodedKey = holder[0]
            } else {
                val seed = Color.red(0).toChar()
                val offset = KeyEvent.getModifierMetaStateMask().toByte() + 72
                val length = ImageFormat.getBitsPerPixel(0) + 12
                val holder = arrayOfNulls<Any>(1)
                StringDecoder.decode(seed, offset, length, holder)
                decodedKey = holder[0]
            }
            // The preference key is decoded first, with one of two argument sets chosen by the
            // counter parity. The setting is then read on every call, so a changed value affects
            // the next lookup, although configure only calls lookup while ready is false.
            val stored: String = SecurePrefs.getSecureString((decodedKey as String).intern(), "")
            // Code 101 has its own branch. Codes 8 to 12 each test the setting three times in
            // order and return the firstEnv, secondEnv or thirdEnv preset with that suffix for the
            // first test that passes.
            if (code != 101) {
                when (code) {
                    8 -> {
                        if (stored == "") {
                            val next = phase2 + 35
                            phase = next % 128
                            val parity = next % 2
                            return Presets.firstEnv8
                        }
                        if (stored == "") {
                            val next = phase2 + 75
                            phase = next % 128
                            val parity = next % 2
                            return Presets.secondEnv8
                        }
                        if (stored == "") {
                            return Presets.thirdEnv8
                        }
                    }
                    9 -> {
                        if (stored == "") {
                            return Presets.firstEnv9
                        }
                        if (stored == "") {
                            val next = phase2 + 91
                            phase = next % 128
                            if (next % 2 != 0) {
                                val preset = Presets.secondEnv9
                                val crash = 80 / 0
                                return preset
                            }
                            return Presets.secondEnv9
                        }
                        if (stored == "") {
                            val next = phase2 + 93
                            phase = next % 128
                            if (next % 2 != 0) {
                                val preset = Presets.thirdEnv8
                                throw NullPointerException()
                            }
                            return Presets.thirdEnv9
                        }
                    }
                    10 -> {
                        if (stored == "") {
                            return Presets.firstEnv10
                        }
                        if (stored == "") {
                            return Presets.secondEnv10
                        }
                        if (stored == "") {
                            return Presets.thirdEnv10
                        }
                    }
                    11 -> {
                        if (stored == "") {
                            val next = phase + 57
                            phase2 = next % 128
                            if (next % 2 == 0) {
                                val preset = Presets.thirdEnv8
                                throw NullPointerException()
                            }
                            return Presets.firstEnv11
                        }
                        if (stored == "") {
                            return Presets.secondEnv11
                        }
                        if (stored == "") {
                            return Presets.thirdEnv11
                        }
                    }
                    12 -> {
                        if (stored == "") {
                            val preset = Presets.firstEnv12
                            val next = phase2 + 11
                            phase = next % 128
                            if (next % 2 != 0) {
                                throw NullPointerException()
                            }
                            return preset
                        }
                        if (stored == "") {
                            val preset = Presets.secondEnv12
                            val next = phase + 47
                            phase2 = next % 128
                            if (next % 2 == 0) {
                                val crash = 82 / 0
                            }
                            return preset
                        }
                        if (stored == "") {
                            return Presets.thirdEnv12
                        }
                    }
                    else -> {
                    }
                }
            } else {
                if (stored == "") {
                    return Presets.firstEnv101
                }
                if (stored == "") {
                    return Presets.secondEnv101
                }
                if (stored == "") {
                    return Presets.thirdEnv101
                }
            }
            // Any code other than 8 to 12 or 101, or a setting that passes none of the tests,
            // falls back to thirdEnv8. For code 7, the when reaches else and the call returns
            // thirdEnv8.
            return Presets.thirdEnv8
        }

        /**
         * Decodes [source] with [key]; the result is written to holder[0].
         */
        fun decodeValue(source: String, seed: Int, holder: Array<Any?>) {
            val chars = source.toCharArray()
            val state = DecodeState4()
            // DecodeState4.unpack turns the source and seed into characters, using key XORed with
            // a fixed constant. The first four of those characters act as a repeating mask.
            val decoded = DecodeState4.unpack(key xor -0x3bb7b02dfcdcd9bcL, chars, seed)
            state.index = 4
            // From index 4 on, each character is XORed with mask character index % 4, so index 6
            // uses decoded[2]. The result, the offset index - 4 and the key go to a reflected
            // three-long method, cached under 276012118, which returns the final character.
            while (state.index < decoded.size) {
                val index = state.index
                val offset = index - 4
                state.offset = offset
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                val position = offset.toLong()
                val currentKey = key
                val charValue = try {
                    val args = arrayOf<Any?>(mixed, position, currentKey)
                    var method = ReflectiveLoader.methodCache.get(276012118)
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val classIndex = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 213
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val loaderClass = ReflectiveLoader.loadClass((57913
                                - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(), classIndex,
                                25 - KeyEvent.getModifierMetaStateMask().toByte()) as Class<*>
                        val zero: Byte = 0
                        val nameSeed: Byte = zero
                        val nameHolder = arrayOfNulls<Any>(1)
                        // Builds the method name from lookupBytes.
                        var value = 4 - zero * 4
                        val nameLength = 1 - nameSeed * 2
                        var delta = nameSeed * 3 + 117
                        val nameBytes = ByteArray(nameLength)
                        val table = lookupBytes
                        var tableIndex = value
                        var written = 0
                        // pending marks that a delta has just been read: the next pass adds it to
                        // value and steps tableIndex before writing. With a table present, the
                        // first byte written is delta itself; without one, it is the start value
                        // plus delta.
                        var pending = table == null
                        if (!pending) {
                            value = delta
                        }
                        while (true) {
                            if (pending) {
                                value += delta
                                tableIndex++
                                pending = false
                                continue
                            }
                            val next = written + 1
                            nameBytes[written] = value.toByte()
                            if (next == nameLength) {
                                nameHolder[0] = String(nameBytes, Charsets.ISO_8859_1)
                                val name = nameHolder[0] as String
                                val longType = Long::class.javaPrimitiveType
                                method = loaderClass.getMethod(name, longType, longType, longType)
                                ReflectiveLoader.methodCache.put(276012118, method)
                                break
                            }
                            delta = table!![tableIndex].toInt()
                            written = next
                            pending = true
                        }
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e1: Throwable) {
                    val cause = e1.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e1
                }
                decoded[index] = charValue
                // As in the other decoders, the reflected two-Object call, cached under 679598407,
                // is what advances state.index.
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(679598407)
                    if (method == null) {
                        val classIndex = -16775977 - Color.rgb(0, 0, 0)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        method = (ReflectiveLoader.loadClass((if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1).toChar(), classIndex,
                                18 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        cache.put(679598407, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e1: Throwable) {
                    val cause = e1.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e1
                }
            }
            // The mask is dropped: the result is every character after the first four.
            holder[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Fills lookupBytes, which the inline name builder in decodeValue reads.
         */
        fun initLookupBytes() {
            lookupBytes = byteArrayOf()
        }
    }

    /**
     * Builds the client at most once. While ready is false, it looks up the preset for code and
     * builds a pinned OkHttp client. ready is set true at the end whether or not that block ran,
     * so later calls change nothing, whatever code they pass.
     */
    fun configure(code: Int) {
        val entry = phase2 + 87
        phase = entry % 128
        val entryParity = entry % 2
        if (!ready) {
            // lookup runs twice, once for the URL and once for the pin. Both halves come from the
            // same preset only if the stored setting does not change between the two calls.
            baseUrl = lookup(code).first
            token = lookup(code).second
            var host: String
            try {
                val url = baseUrl
                // The URL is parsed only to get the host for pinning. A MalformedURLException is
                // caught and logged with a decoded prefix, and host is left empty so the client is
                // still built.
                host = URL(url).host
            } catch (e1: MalformedURLException) {
                val builder = StringBuilder()
                val seed = (ViewConfiguration.getScrollBarSize() shr 8) + 1
                val holder = arrayOfNulls<Any>(1)
                decodeValue("", seed, holder)
                val message = builder.append((holder[0] as String).intern()).append(e1.message).toString()
                logger.error(message)
                host = ""
            }
            // newBuilder on a fresh OkHttpClient starts from OkHttp's defaults. The client gets
            // its own ConnectionPool instead of sharing one with other clients.
            val base = OkHttpClient()
            val builder = base.newBuilder()

            val cookieJar = ConnectionPool()
            builder.connectionPool(cookieJar)

            val unit = TimeUnit.MILLISECONDS
            // Timeouts are in milliseconds: 6 s to connect, and 15 s and 5 s as the limits for
            // each read and write.
            builder.connectTimeout(6000L, unit)
            builder.readTimeout(15000L, unit)
            builder.writeTimeout(5000L, unit)

            val pinnerBuilder = CertificatePinner.Builder()
            // The pin applies only to host. OkHttp rejects a pin without a sha256/ or sha1/ prefix
            // here with IllegalArgumentException.
            pinnerBuilder.add(host, token!!)
            val pinner = pinnerBuilder.build()
            builder.certificatePinner(pinner)

            // httpClient is assigned only after every builder step succeeds. An exception above
            // leaves httpClient null and ready unset, so a later configure call retries.
            httpClient = builder.build()
            val exit = phase + 105
            phase2 = exit % 128
            val exitParity = exit % 2
        }
        ready = true
    }

    /**
     * Builds and enqueues one request, and the result arrives later on the handler through
     * Callback. If configure has not run, it only logs a message and the handler is never called.
     */
    fun send(endpoint: OrigoApiEndpoint, handler: ResponseHandler) {
        val entry = phase + 97
        phase2 = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        if (ready) {
            val requestBuilder = Request.Builder()
            // The URL is baseUrl and endpoint.path() joined with no separator, so the path must
            // supply any slash between them.
            requestBuilder.url(StringBuilder().append(baseUrl).append(endpoint.path()).toString())
            // A non-empty body is encoded with the endpoint's content type, and toMediaType throws
            // IllegalArgumentException for a malformed type. An empty body means the request
            // carries no body at all.
            val requestBody: RequestBody?
            if (!endpoint.body().isEmpty()) {
                val step = phase2 + 85
                phase = step % 128
                if (step % 2 != 0) {
                    val body = endpoint.body()
                    val contentType = endpoint.contentType()
                    body.toRequestBody(contentType.toMediaType())
                    throw NullPointerException()
                }
                val body = endpoint.body()
                val contentType = endpoint.contentType()
                requestBody = body.toRequestBody(contentType.toMediaType())
            } else {
                requestBody = null
            }
            // addHeader keeps earlier values that have the same name, so repeated headers are all
            // sent.
            if (endpoint.headers() != null && !endpoint.headers().isEmpty()) {
                val iterator = endpoint.headers().iterator()
                while (iterator.hasNext()) {
                    val step = phase2 + 111
                    phase = step % 128
                    if (step % 2 != 0) {
                        val header = iterator.next()
                        requestBuilder.addHeader(header.first, header.second)
                        throw NullPointerException()
                    }
                    val header = iterator.next()
                    requestBuilder.addHeader(header.first, header.second)
                }
            }
            // OkHttp's method() checks the body against the verb: POST, PUT and PATCH require a
            // body, and GET and HEAD forbid one. An endpoint whose body does not suit its method
            // throws here.
            requestBuilder.method(endpoint.method().name, requestBody)
            val request = requestBuilder.build()
            // enqueue returns immediately. OkHttp runs the call on its dispatcher and invokes the
            // Callback there, so the handler must not assume it runs on the caller's thread.
            val call = httpClient!!.newCall(request)
            val callback = Callback(this, handler)
            call.enqueue(callback)
            return
        }
        // Not ready: a decoded message is logged and nothing is sent.
        val complexToFloat = TypedValue.complexToFloat(0)
        val seed = 1 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        val holder = arrayOfNulls<Any>(1)
        decodeValue("", seed, holder)
        val message = (holder[0] as String).intern()
        logger.error(message)
        val exit = phase2 + 103
        phase = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }
}
