/*
 * Builds a device provisioning request, posts it, and turns the server's reply into either a
 * provisioning result or a setup error. requestProvisioning checks connectivity, then gathers
 * device capabilities, the SDK version, the application id, the push id and the tags computed at
 * construction into one ProvisonDataRequest. It serialises that request to JSON and posts it
 * through the shared ApiClient with a single header. The reply callback branches on the HTTP code:
 * a 201 body carrying provisioning data goes to the ProvisioningCallback, and every other outcome
 * goes through handleErrorResponse or reportSetupError. The tag, header and log strings are
 * produced at run time by decodeChars or decodePairs, whose per-character steps are methods looked
 * up reflectively and kept in ReflectiveLoader.cache.
 */
package provisioning

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import app.device.DeviceChecks
import callbacks.ProvisioningCallback
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.decoder.state.DecodeState
import com.decoder.state.TeaState
import com.google.gson.JsonSyntaxException
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.MobileKeysManager
import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.network.apiendpoint.PostRequest
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.GoogleWallet
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.ProvisonDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import json.JsonEncoder
import json.JsonMapper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import loader.ReflectiveLoader
import org.slf4j.LoggerFactory
import org.slf4j.Logger
import network2.ApiClient
import textutil.StringBuilderUtils
import util.CollectionUtils
import java.lang.reflect.Method

/**
 * The Context is used only for the connectivity service lookup and the device and BLE capability
 * checks. Every tag property below is decoded once, when an instance is constructed.
 */
class ProvisioningManager(
    val context: Context
) {

    /**
     * Used as the name of the single header that requestProvisioning attaches to the POST.
     */
    val pushIdKey = decodeChars("", -(ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L))).intern()

    /**
     * The decoded result is interned and then discarded, so only the side effects of the decoding
     * call remain.
     */
    init {
        decodeChars("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1).intern()
    }

    /**
     * Sent first in the supported endpoint version list.
     */
    val primaryEndpointTag = decodeChars("", 1 - View.getDefaultSize(0, 0)).intern()
    val secondaryEndpointTag = decodePairs("", 4 - TextUtils.getOffsetBefore("", 0)).intern()
    val tertiaryEndpointTag = decodeChars("", KeyEvent.keyCodeFromString("") + 1).intern()
    /**
     * Built by the same call, with the same arguments, as primaryEndpointTag. It is passed to both
     * GoogleWallet and IdentityPositioning.
     */
    val providerTag = decodeChars("", 1 - View.getDefaultSize(0, 0)).intern()
    /**
     * A decoded prefix followed directly by the OS release string. It becomes the last
     * DeviceProperties argument.
     */
    val osVersionAgent =
        "${decodeChars("", 1 - (KeyEvent.getMaxKeyCode() shr 16)).intern()}${Build.VERSION.RELEASE}"
    /**
     * Passed as the first GoogleWallet argument.
     */
    val clientTag = decodeChars("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
    /**
     * Passed as the first IdentityPositioning argument.
     */
    val positionTag = decodePairs("", 12 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).intern()

    /**
     * Looks up a system service by a decoded name and casts it to ConnectivityManager. It returns
     * true only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(
            decodeChars("", 1 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern()
        ) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Nothing is returned: the outcome arrives later through provisioningCallback on success or
     * through endpointSetupCallback on failure, and either callback may be absent for errors.
     */
    fun requestProvisioning(
        issuerUrl: String,
        endpointSetupCallback: OrigoEndPointSetupCallback?,
        origoApplicationProperties: Array<OrigoApplicationProperty>,
        provisioningCallback: ProvisioningCallback
    ) {
        // Unlike every other error path, the offline case calls the callback directly on the
        // caller's thread rather than through MainScope. It then returns before any request is
        // built.
        if (!isNetworkAvailable()) {
            logger.debug(decodePairs("", 13 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern())
            if (endpointSetupCallback != null) {
                endpointSetupCallback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.NETWORK_ERROR))
            }
            return
        }

        // Only the first PUSH_ID property counts; later duplicates are ignored. With no such
        // property, or a null value, the request carries an empty push id.
        val pushIdProperty = origoApplicationProperties.firstOrNull {
            it.key() == OrigoApplicationProperty.Key.PUSH_ID
        }
        val pushId = pushIdProperty?.value() ?: ""

        val apiClient = ApiClient.getInstance()
        val hardwareSupportsBle = BleSupportHelper.hardwareSupportsBle(context)
        val hasCapability = DeviceChecks.hasCapability(context)
        val hasExtendedCapability = DeviceChecks.hasExtendedCapability(context)
        // hasCapability fills both of the last two Capabilities arguments, and the third argument
        // is always true, whatever the device reports.
        val capabilities = Capabilities(hardwareSupportsBle, hasExtendedCapability, true, hasCapability, hasCapability)
        val deviceProperties = DeviceProperties(
            capabilities,
            DeviceChecks.getDeviceDescriptor(context),
            Build.MANUFACTURER,
            Build.MODEL,
            osVersionAgent
        )
        val googleWallet = GoogleWallet(clientTag, "", providerTag)
        val identityPositioning = IdentityPositioning(positionTag, providerTag)
        // The order primary, secondary, tertiary is the order in which the tags are serialised
        // into the request.
        val supportedEndpointVersions = CollectionUtils.listOf(
            primaryEndpointTag,
            secondaryEndpointTag,
            tertiaryEndpointTag
        )
        // The SDK version is read from the MobileKeysManager singleton here and read again when
        // building the header value.
        val origoSdkProperties = OrigoSdkProperties(MobileKeysManager.getInstance().getSdkVersion())
        val origoApplicationId = MobileKeysManager.getInstance().getApplicationId()
        val request = ProvisonDataRequest(
            origoApplicationId,
            deviceProperties,
            googleWallet,
            issuerUrl,
            supportedEndpointVersions,
            origoSdkProperties,
            pushId,
            identityPositioning
        )
        // The whole request object is serialised into one JSON string that becomes the POST body.
        val body = JsonEncoder().toJsonTree(request).toString()

        val headers = ArrayList<Pair<String, String>>()
        // The header value is built from a decoded prefix and a value computed from the SDK
        // version. It is stored under pushIdKey as the request's only header.
        val builder = androidx.fragment.app.a_2.a(25, MobileKeysManager.getInstance().getSdkVersion())
        val headerValue = StringBuilderUtils.append(decodePairs("", 9 - View.MeasureSpec.getSize(0)), builder)
        headers.add(Pair(pushIdKey, headerValue))

        // The response handler receives the HTTP code and a nullable response. A null response and
        // a null body both end in reportSetupError, which always reports UNKNOWN_ERROR.
        apiClient.execute(PostRequest(body, headers)) { code, response ->
            if (response != null) {
                // Only JsonSyntaxException is caught here; any other exception thrown while
                // reading or mapping escapes the handler.
                try {
                    val json = response.body?.string()
                    if (json != null) {
                        // Each non-201 code maps to a fixed status, except 400, which passes null
                        // so that the error body is parsed for a sub-status. For example, a 404
                        // falls to the else branch: the stored environment is cleared and
                        // UNKNOWN_ERROR is reported.
                        when (code) {
                            201 -> {
                                // The lenient mapper accepts loosely formed JSON, and the cast is
                                // nullable because the mapper can yield null.
                                val provisionResponse = JsonMapper().apply { lenient = true }.create()
                                    .fromJson(OrigoProvisionResponse::class.java, json) as OrigoProvisionResponse?
                                if (provisionResponse?.provisioningData == null) {
                                    // A 201 without provisioningData is still treated as a server
                                    // failure and reported as INTERNAL_SERVER_ERROR.
                                    handleErrorResponse(json, endpointSetupCallback, SetupStatus.INTERNAL_SERVER_ERROR)
                                } else if (provisionResponse.provisioningData.googleWallet != null) {
                                    // The Google wallet target is checked first, so a response
                                    // carrying both kinds of data is reported as GOOGLE_WALLET.
                                    provisioningCallback.onProvisioned(
                                        OrigoMobileKeys.Target.GOOGLE_WALLET,
                                        provisionResponse
                                    )
                                } else if (provisionResponse.provisioningData.origoPositioningResponse != null) {
                                    // Reached only when googleWallet is null and positioning data
                                    // is present.
                                    provisioningCallback.onProvisioned(OrigoMobileKeys.Target.OIP, provisionResponse)
                                } else {
                                    // A 201 with provisioningData but neither target leads to
                                    // UNKNOWN_ERROR.
                                    handleErrorResponse(json, endpointSetupCallback, SetupStatus.UNKNOWN_ERROR)
                                }
                            }
                            // A null status makes handleErrorResponse parse the body and let
                            // SubStatusErrorLambda pick the outcome.
                            400 -> handleErrorResponse(json, endpointSetupCallback, null)
                            403 -> handleErrorResponse(json, endpointSetupCallback, SetupStatus.INVALID_APPLICATION_ID)
                            500 -> handleErrorResponse(json, endpointSetupCallback, SetupStatus.INTERNAL_SERVER_ERROR)
                            else -> handleErrorResponse(json, endpointSetupCallback, SetupStatus.UNKNOWN_ERROR)
                        }
                    } else {
                        // The decoded message is only logged; the callback still receives
                        // UNKNOWN_ERROR.
                        reportSetupError(
                            decodePairs("", PointF.length(0.0f, 0.0f).compareTo(0.0f) + 19).intern(),
                            endpointSetupCallback
                        )
                    }
                } catch (error: JsonSyntaxException) {
                    // Malformed JSON in a 201 body lands here, and only the first parse can throw
                    // this, because handleErrorResponse catches its own parse errors.
                    reportSetupError(
                        decodePairs("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20).intern(),
                        endpointSetupCallback
                    )
                }
            } else {
                // Covers a missing response object, as opposed to a missing body.
                reportSetupError(
                    decodePairs("", 19 - TextUtils.indexOf("", '0')).intern(),
                    endpointSetupCallback
                )
            }
        }
    }

    /**
     * Holds the constants shared by the decoders and the error helpers that the response handler
     * calls. Being in the companion, they need no manager instance.
     */
    companion object {
        /**
         * Read by buildMethodName only when more than one name byte is produced. A one-byte name
         * never indexes it.
         */
        val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low two bits are used: 245 and 3 is 1, so decodeChars passes selector 1 and
         * previous 0 to buildMethodName.
         */
        val nameSelector: Int = 245
        val charSeed: Long = -2030964697972265777L
        /**
         * firstShiftKey and secondShiftKey are each XORed with the same 64-bit constant, and the
         * result is truncated to a char inside every decodePairs round.
         */
        val firstShiftKey: Char = '\ud116'
        /**
         * firstMixKey and secondMixKey are passed as the last argument of the first and second
         * reflective calls in each decodePairs round.
         */
        val secondMixKey: Char = '\u9754'
        val secondShiftKey: Char = '\u847c'
        val firstMixKey: Char = '\u264e'

        /**
         * The returned duration is discarded.
         */
        init {
            ViewConfiguration.getPressedStateDuration()
        }

        /**
         * The logger is named after the class's simple name and is shared by all instances and the
         * companion helpers.
         */
        val logger: Logger = LoggerFactory.getILoggerFactory().getLogger(ProvisioningManager::class.simpleName)

        /**
         * The message reaches only the log. The callback, when present, always gets UNKNOWN_ERROR,
         * posted through a new MainScope launch. A null callback leaves only the log entry.
         */
        fun reportSetupError(message: String, callback: OrigoEndPointSetupCallback?) {
            logger.debug(decodeChars("", 1 - (android.os.Process.myTid() shr 22)).intern(), message)
            MainScope().launch {
                if (callback != null) {
                    callback.onSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR))
                }
            }
        }

        /**
         * Any non-null status short-circuits: the JSON is ignored and ClearEnvironmentLambda runs
         * on the main scope. Only the 400 path passes null, which parses the body and hands the
         * header to SubStatusErrorLambda.
         */
        fun handleErrorResponse(json: String, callback: OrigoEndPointSetupCallback?, status: SetupStatus?) {
            // The cast to OrigoMobileKeysImpl happens before the branch, so both paths depend on
            // getMobileKeys returning that type.
            val impl = MobileKeysManager.getInstance().getMobileKeys() as OrigoMobileKeysImpl
            if (status != null) {
                MainScope().launch { ClearEnvironmentLambda(impl, callback, status)() }
                return
            }
            var responseHeader: ResponseHeader? = null
            try {
                // A parse failure leaves responseHeader null, and SubStatusErrorLambda then
                // reports UNKNOWN_ERROR without clearing the environment.
                val errorResponse = JsonMapper().apply { lenient = true }.create()
                    .fromJson(OrigoProvisionErrorResponse::class.java, json) as OrigoProvisionErrorResponse?
                responseHeader = errorResponse?.responseHeader
                // Logs the server's statusMessage, or a decoded fallback when the header or the
                // message is missing.
                logger.debug(
                    responseHeader?.statusMessage
                        ?: decodePairs("", 18 - MotionEvent.axisFromString("")).intern()
                )
            } catch (error: JsonSyntaxException) {
                logger.debug(error.message)
            }
            // Copying the var into a val gives the launched lambda a fixed value to capture.
            val header = responseHeader
            MainScope().launch { SubStatusErrorLambda(header, impl, callback)() }
        }

        // Decodes an obfuscated string; each character is transformed by a reflectively loaded routine.
        fun decodeChars(encoded: String, length: Int): String {
            // The input is copied to a char array, so the caller's string is never altered.
            val chars = encoded.toCharArray()
            val state = DecodeState()
            // prepare receives the seed XORed with a constant, the characters and the requested
            // length. It returns the working array, whose first four entries act as key characters
            // for every later position.
            val decoded = DecodeState.prepare(charSeed xor 0xc4484fd203232644uL.toLong(), chars, length)
            // Starting at 4 skips the key characters; they are read, never rewritten, because
            // every write goes to index 4 or above.
            state.index = 4
            while (state.index < decoded.size) {
                val position = state.index
                // Gives the zero-based position within the output: for example, position 6 has
                // offset 2.
                state.offset = position - 4
                // Each character is XORed with the key character at position mod 4, so position 6
                // mixes with decoded[2].
                val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
                val offset = state.offset.toLong()
                val cache = ReflectiveLoader.cache
                val next = try {
                    // The method is looked up once under a fixed cache key and reused by every
                    // later call and position.
                    var method = cache[276012118]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            (ExpandableListView.getPackedPositionType(0L) + 57913).toChar(),
                            TextUtils.indexOf("", "", 0, 0) + 213,
                            MotionEvent.axisFromString("") + 27
                        ) as Class<*>
                        val selector = (nameSelector and 3).toByte()
                        val previous = (selector - 1).toByte()
                        val longType = Long::class.javaPrimitiveType
                        method = type.getMethod(
                            buildMethodName(selector.toInt(), previous.toInt(), previous.toInt()),
                            longType,
                            longType,
                            longType
                        )
                        cache.put(276012118, method)
                    }
                    (method as Method).invoke(null, mixed, offset, charSeed) as Char
                } catch (error: Throwable) {
                    // Unwraps the reflective wrapper exception so callers see the underlying
                    // cause; errors without a cause are rethrown as they are.
                    throw error.cause ?: error
                }
                decoded[position] = next
                try {
                    var method = cache[679598407]
                    if (method == null) {
                        method = (ReflectiveLoader.loadClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                            (android.os.Process.myTid() shr 22) + 1239,
                            17 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(679598407, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Drops the four key characters, so the result has decoded.size minus 4 characters.
            return String(decoded, 4, decoded.size - 4)
        }

        // Decodes an obfuscated string two characters at a time over 16 rounds.
        fun decodePairs(encoded: String, length: Int): String {
            val chars = encoded.toCharArray()
            val state = TeaState()
            // Input is consumed two characters per step, so chars must have an even length for
            // chars[position] to stay in bounds.
            val decoded = CharArray(chars.size)
            state.index = 0
            val pair = CharArray(2)
            while (state.index < chars.size) {
                var position = state.index
                pair[0] = chars[position]
                position++
                pair[1] = chars[position]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so each
                // round uses a different value in plain Int arithmetic.
                var sum = 58224
                for (round in 0 until 16) {
                    val low = pair[1]
                    val high = pair[0]
                    // Combines the high character with sum and with the truncated firstShiftKey
                    // value, after shifting the character left by 4.
                    val mixed = (high.code + sum) xor
                        ((high.code shl 4) + (firstShiftKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                    val shifted = high.code ushr 5
                    val cache = ReflectiveLoader.cache
                    val next = try {
                        var method = cache[-1924546331]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                (55886 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                                830 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                                19 - Color.green(0)
                            ) as Class<*>
                            val zero: Byte = 0
                            val intType = Int::class.javaPrimitiveType
                            method = type.getMethod(
                                buildMethodName(zero.toInt(), zero.toInt(), zero.toInt()),
                                intType,
                                intType,
                                intType,
                                intType
                            )
                            cache.put(-1924546331, method)
                        }
                        (method as Method).invoke(null, low.code, mixed, shifted, firstMixKey.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    // The updated pair[1] feeds the second half-round, which then replaces
                    // pair[0]; the order matters because each half depends on the other's new
                    // value.
                    pair[1] = next
                    val second = pair[0]
                    val mixedNext = (next.code + sum) xor
                        ((next.code shl 4) + (secondShiftKey.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                    val shiftedNext = next.code ushr 5
                    val following = try {
                        // Uses the same cache key as the first half-round, so whichever half-round
                        // loads the method first serves both.
                        var method = cache[-1924546331]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                (TextUtils.indexOf("", "", 0) + 55886).toChar(),
                                828 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 19
                            ) as Class<*>
                            val zero: Byte = 0
                            val intType = Int::class.javaPrimitiveType
                            method = type.getMethod(
                                buildMethodName(zero.toInt(), zero.toInt(), zero.toInt()),
                                intType,
                                intType,
                                intType,
                                intType
                            )
                            cache.put(-1924546331, method)
                        }
                        (method as Method).invoke(null, second.code, mixedNext, shiftedNext, secondMixKey.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    pair[0] = following
                    // The sum changes only after both halves, so both halves of a round see the
                    // same sum.
                    sum -= 40503
                }
                val offset = state.index
                // The decoded pair is written back at the same index it was read from.
                decoded[offset] = pair[0]
                decoded[offset + 1] = pair[1]
                try {
                    val cache = ReflectiveLoader.cache
                    var method = cache[339271358]
                    if (method == null) {
                        method = (ReflectiveLoader.loadClass(
                            (44323 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                            17 - TextUtils.getOffsetBefore("", 0),
                            Color.blue(0) + 17
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(339271358, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Only the first length characters are returned, so length must not exceed the input
            // size.
            return String(decoded, 0, length)
        }

        // Builds the name of a reflectively looked-up method from the name table.
        fun buildMethodName(first: Int, second: Int, third: Int): String {
            // value starts at first*2+115, and size is 1-second*3, so a zero second argument gives
            // a one-character name.
            var value = first * 2 + 115
            val size = 1 - second * 3
            var keyIndex = 3 - third * 2
            val bytes = ByteArray(size)
            val keys = nameBytes
            var index = 0
            // Only a null table shifts the starting byte.
            if (keys == null) {
                value += -keyIndex
            }
            while (true) {
                keyIndex++
                val next = index + 1
                // The byte is written before the size check, so a size of 1 returns after one byte
                // without reading nameBytes.
                bytes[index] = value.toByte()
                if (next == size) {
                    // ISO_8859_1 maps each byte to exactly one character, so the name has size
                    // characters.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value minus the next table entry; keyIndex is
                // incremented before it is read.
                value += -keys!![keyIndex]
                index = next
            }
        }
    }
}
