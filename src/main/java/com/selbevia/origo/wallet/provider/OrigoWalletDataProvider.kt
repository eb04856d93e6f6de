/*
 * Provisions wallet access cards for this device and keeps track of them. requestProvisioning
 * gathers device capabilities, SDK details and a push token into one request and posts it
 * asynchronously through the ApiClient singleton. onProvisionResponse turns the HTTP reply into
 * listener callbacks and stores successful results. Stored results live in one JSON map in
 * SecurePrefs, which loadProvisionMap reads and saveProvision and persistCards rewrite as a whole;
 * isProvisionValid, getActiveCards and uploadCards read or refresh that map. Constant strings come
 * from the two companion decoders, so the companion init must set the key fields and tables before
 * any instance is built.
 */
package com.selbevia.origo.wallet.provider

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.decoder.state.CharCursor
import com.decoder.state.DecodeState
import com.decoder.state.IndexCursor
import com.google.gson.JsonSyntaxException
import com.selbevia.origo.api.MobileKeysManager
import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.sds.SecurePrefs
import com.selbevia.origo.network.apiendpoint.GetEndpoint
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import com.selbevia.origo.network.apiendpoint.PostRequest
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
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
import com.selbevia.origo.provisioning.data.response.ProvisioningData
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.WalletSetupActivity
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import app.device.DeviceChecks
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import network2.ApiClient
import json.JsonEncoder
import json.JsonMapper
import jsonreflect.TypeReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import listutil.CollectionUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import reflectutil.ClassResolver
import app.core.StringFormatter
import app.core.StringInterner
import app.wallet2.WalletOperationCallback
import java.io.IOException
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds the Android context and a fixed set of request strings that the init block computes once
 * per instance. Storage, counters and key material are in the companion, so every instance reads
 * and writes the same stored map and the same counters.
 */
class OrigoWalletDataProvider(@JvmField val context: Context) {
    /**
     * The provision currently treated as in progress. isProvisionValid sets it, keyed by card
     * status token, when the stored entry is fresh. onProvisionResponse sets it, keyed by base
     * URL, after an HTTP 201. Nothing in this class clears it.
     */
    @JvmField
    var pendingProvision: Pair<String, OrigoProvisionResponse>? = null

    /**
     * Header name for the one header that requestProvisioning attaches to the POST. The value
     * paired with it is built from the SDK version and a decoded suffix.
     */
    @JvmField
    val userAgent: String

    /**
     * First of the three strings sent, in the order featureOne, featureTwo, featureThree, as the
     * list argument of the provisioning request.
     */
    @JvmField
    val featureOne: String

    /**
     * Second entry of that list; its decode length is 4 because resolveSizeAndState(0, 0, 0)
     * returns 0.
     */
    @JvmField
    val featureTwo: String

    /**
     * Third entry of that list, produced by the keyed decoder without reversal.
     */
    @JvmField
    val featureThree: String

    /**
     * Passed to both the GoogleWallet part and the IdentityPositioning part of the request, so the
     * two parts always carry the same id.
     */
    @JvmField
    val walletAppId: String

    /**
     * A decoded prefix followed by Build.VERSION.RELEASE, passed as the last DeviceProperties
     * argument. Its value therefore changes when the device OS is upgraded.
     */
    @JvmField
    val headerKey: String

    /**
     * First argument of the GoogleWallet request part. The other arguments are the caller's card
     * status token and walletAppId.
     */
    @JvmField
    val identityId: String

    /**
     * First argument of the IdentityPositioning request part, which also takes walletAppId.
     */
    @JvmField
    val positioningIdentityId: String

    /**
     * Each string comes back through a one-element out array and is interned. For decodeString,
     * the second argument is the output length, worked out here from platform calls. For the keyed
     * decoder, the boolean chooses reversal.
     */
    init {
        val uptimeMillis = SystemClock.uptimeMillis()
        val userAgentOut = arrayOfNulls<Any>(1)
        // uptimeMillis is positive once the device has booted, so its sign is 1 and the requested
        // length is 10 - 1 = 9.
        decodeString("", 10 - uptimeMillis.sign, userAgentOut)
        userAgent = (userAgentOut[0] as String).intern()
        val unusedOut = arrayOfNulls<Any>(1)
        decodeString("", 6 - (ViewConfiguration.getWindowTouchSlop() shr 8), unusedOut)
        (unusedOut[0] as String).intern()
        val featureOneOut = arrayOfNulls<Any>(1)
        // With measure spec 0 the mode is UNSPECIFIED, so getDefaultSize returns the given size 0
        // and the length is 0 + 12 = 12.
        decodeString("", View.getDefaultSize(0, 0) + 12, featureOneOut)
        featureOne = (featureOneOut[0] as String).intern()
        val featureTwoOut = arrayOfNulls<Any>(1)
        decodeString("", 4 - View.resolveSizeAndState(0, 0, 0), featureTwoOut)
        featureTwo = (featureTwoOut[0] as String).intern()
        val featureThreeOut = arrayOfNulls<Any>(1)
        decodeStringWithKeyHelper("", intArrayOf(), false, featureThreeOut)
        featureThree = (featureThreeOut[0] as String).intern()
        val walletAppIdOut = arrayOfNulls<Any>(1)
        decodeStringWithKeyHelper("", intArrayOf(), true, walletAppIdOut)
        walletAppId = (walletAppIdOut[0] as String).intern()
        val unusedOut1 = arrayOfNulls<Any>(1)
        decodeString("", 2 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), unusedOut1)
        (unusedOut1[0] as String).intern()
        val release = Build.VERSION.RELEASE
        // 24 is only the builder's starting capacity. A longer prefix plus release string just
        // makes it grow.
        val builder = StringBuilder(24)
        val headerKeyOut = arrayOfNulls<Any>(1)
        decodeStringWithKeyHelper("", intArrayOf(), true, headerKeyOut)
        // The prefix is appended before the release, so the OS version is always the tail of
        // headerKey.
        headerKey = builder.append((headerKeyOut[0] as String).intern()).append(release).toString()
        val identityIdOut = arrayOfNulls<Any>(1)
        decodeStringWithKeyHelper("", intArrayOf(), false, identityIdOut)
        identityId = (identityIdOut[0] as String).intern()
        val positioningOut = arrayOfNulls<Any>(1)
        decodeStringWithKeyHelper("", intArrayOf(), false, positioningOut)
        positioningIdentityId = (positioningOut[0] as String).intern()
    }

    /**
     * Opens WalletSetupActivity for the named screen using the stored context. Whether this works
     * from a non-Activity context depends on the flags that WalletSetupActivity.createIntent puts
     * on the intent.
     */
    fun openWalletScreen(screen: String) {
        // The shared counters are advanced modulo 128, so they always stay in the range 0..127
        // whichever instance calls.
        val step = controlCounter + 63
        controlSeed = step % 128
        val context = this.context
        if (step % 2 == 0) {
            context.startActivity(WalletSetupActivity.createIntent(context, screen))
            val fault = 22 / 0
        } else {
            context.startActivity(WalletSetupActivity.createIntent(context, screen))
        }
        val after = controlCounter + 49
        controlSeed = after % 128
    }

    /**
     * Sends one provisioning POST when a connected network exists and returns before any reply
     * arrives. The reply goes to a WalletOperationCallback that holds this provider, the caller's
     * callback and walletBaseUrl. Without a network, the callback gets NETWORK_ERROR straight away
     * on the calling thread.
     */
    fun requestProvisioning(
        walletBaseUrl: String,
        cardStatusToken: String,
        callback: OrigoEndPointSetupCallback?,
        vararg props: OrigoApplicationProperty
    ) {
        val step = controlSeed + 89
        controlCounter = step % 128
        // The network check runs before any request data is gathered, so an offline call does no
        // device probing and no serialization.
        if (isNetworkAvailable()) {
            val length = props.size
            // Linear search for the first property whose key is PUSH_ID. Later duplicates are
            // ignored. If props is empty or nothing matches, the loop exits with pushId set to
            // null.
            var index = 0
            var pushId: OrigoApplicationProperty?
            while (true) {
                if (index >= length) {
                    val notFound = controlSeed + 31
                    controlCounter = notFound % 128
                    pushId = null
                    break
                }
                pushId = props[index]
                if (pushId.key() == OrigoApplicationProperty.Key.PUSH_ID) {
                    val found = controlSeed + 13
                    controlCounter = found % 128
                    break
                }
                index++
            }
            var token: String?
            if (pushId != null) {
                val found = controlSeed + 21
                controlCounter = found % 128
                token = pushId.value()
            } else {
                token = null
            }
            // A missing PUSH_ID property and a property whose value is null both become an empty
            // token. The request therefore always carries a non-null push token string.
            if (token == null) {
                token = ""
            }
            // This local is the ApiClient singleton, not the userAgent field, which is read later
            // as this.userAgent for the header name.
            val userAgent = ApiClient.getInstance()
            // BLE hardware support and Bluetooth being on go first into Capabilities, then a
            // constant true, then the HCE support flag twice.
            val rfPublicKey = BleSupportHelper.hardwareSupportsBle(context)
            val hceEnabled = DeviceChecks.isHceSupported(context)
            val isBluetoothActivated = DeviceChecks.isBluetoothActivated(context)
            val capabilities = Capabilities(
                rfPublicKey,
                isBluetoothActivated,
                true,
                hceEnabled,
                hceEnabled
            )
            val capabilitiesList = capabilities
            // DeviceProperties takes capabilities, system version, manufacturer, model and
            // headerKey, in that order, so the OS release reaches the server twice: once here and
            // once inside headerKey.
            val systemVersion = DeviceChecks.getSystemVersion(context)
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val deviceProperties = DeviceProperties(
                capabilitiesList,
                systemVersion,
                manufacturer,
                model,
                headerKey
            )
            val deviceProperties1 = deviceProperties
            val googleWallet = GoogleWallet(identityId, cardStatusToken, walletAppId)
            val googleWallet1 = googleWallet
            val positioning = IdentityPositioning(positioningIdentityId, walletAppId)
            val positioning1 = positioning
            // The three feature strings are wrapped into a list in fixed order; the server
            // receives them as the request's capability list.
            val capabilities1 = CollectionUtils.listOf(
                arrayOf(
                    featureOne,
                    featureTwo,
                    featureThree
                )
            )
            // The SDK version is read here for the request body and read again below for the
            // header value.
            val credentials = MobileKeysManager.getInstance().getSdkVersion()
            val credentials1 = OrigoSdkProperties(credentials)
            val credentials2 = credentials1
            // The endpoint token from MobileKeysManager is the first request field.
            val endpointToken = MobileKeysManager.getInstance().getEndpointToken()
            val endpointToken1 = endpointToken
            // Argument order matters to ProvisonDataRequest: endpoint token, device properties,
            // wallet part, base URL, feature list, SDK properties, push token, positioning part.
            val requestData = ProvisonDataRequest(
                endpointToken1,
                deviceProperties1,
                googleWallet1,
                walletBaseUrl,
                capabilities1,
                credentials2,
                token,
                positioning1
            )
            val userAgent1 = requestData
            // The whole request is serialized to a JSON string once. That string becomes the POST
            // body.
            val requestBody = JsonEncoder()
                .toJson(userAgent1)
                .toString()
            val encoded = controlCounter + 87
            controlSeed = encoded % 128
            val headers = ArrayList<Pair<String, String>>()
            // The header value starts from the builder returned here, built from 25 and the SDK
            // version. A decoded suffix of length 9 is then appended, since makeMeasureSpec(0, 0)
            // is 0.
            val builder = androidx.fragment.app.a_2.a(25, MobileKeysManager.getInstance().getSdkVersion())
            val valueOut = arrayOfNulls<Any>(1)
            decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0) + 9, valueOut)
            val headerValue = StringInterner.appendInterned(valueOut[0] as String, builder)
            // Exactly one header goes out: the decoded name held in this.userAgent paired with
            // that value.
            headers.add(Pair(this.userAgent, headerValue))
            val ready = controlCounter + 87
            controlSeed = ready % 128
            if (ready % 2 == 0) {
                throw NullPointerException()
            }
            // PostRequest carries only the JSON body and the header list; the target path is not
            // set here.
            val postRequest = PostRequest(requestBody, headers)
            val callBack = WalletOperationCallback(this, callback, walletBaseUrl)
            // enqueue is asynchronous. Any storage of the result happens later, keyed by the
            // walletBaseUrl that the callback object holds.
            userAgent.enqueue(postRequest, callBack)
            return
        }
        // The packed position for group 0 is 0, so its sign is 0 and the log message has length
        // 13.
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val networkErrorOut = arrayOfNulls<Any>(1)
        decodeString("", packedPositionForGroup.sign + 13, networkErrorOut)
        val networkError = (networkErrorOut[0] as String).intern()
        log.debug(networkError)
        // A null callback just means the failure is logged and nobody is told.
        if (callback != null) {
            callback.onEndpointSetupFailed(OrigoEndpointSetupErrorResponse(SetupStatus.NETWORK_ERROR))
        }
    }

    /**
     * Looks up the stored response for a card status token. A missing entry returns false and
     * leaves storage alone. A fresh entry becomes pendingProvision and returns true. A stale one
     * is deleted from storage and returns false.
     */
    fun isProvisionValid(cardStatusToken: String): Boolean {
        val step = controlSeed + 23
        controlCounter = step % 128
        val map: LinkedHashMap<String, OrigoProvisionResponse>
        val response: OrigoProvisionResponse?
        if (step % 2 != 0) {
            map = loadProvisionMap()
            response = map[cardStatusToken]
            val fault = 57 / 0
            if (response == null) {
                return false
            }
        } else {
            map = loadProvisionMap()
            response = map[cardStatusToken]
            if (response == null) {
                return false
            }
        }
        // Fresh means generated less than one hour ago, as isResponseFresh decides from
        // generatedTime.
        val isFresh = isResponseFresh(response)
        val logger = log
        if (isFresh) {
            // Here the pending pair is keyed by card status token, whereas onProvisionResponse
            // keys it by base URL.
            pendingProvision = Pair(cardStatusToken, response)
            val out = arrayOfNulls<Any>(1)
            // combineMeasuredStates(0, 0) is 0, so the logged message has length 23.
            decodeString("", View.combineMeasuredStates(0, 0) + 23, out)
            logger.debug((out[0] as String).intern())
            val after = controlSeed + 49
            controlCounter = after % 128
        } else {
            val out = arrayOfNulls<Any>(1)
            decodeString("", TextUtils.getOffsetAfter("", 0) + 27, out)
            logger.debug((out[0] as String).intern())
            // Removing the entry and then rewriting the whole map deletes the stale record for
            // good. A later call with the same token then returns false from the lookup.
            map.remove(cardStatusToken)
            persistCards(map)
        }
        return isFresh
    }

    /**
     * Refreshes stored card statuses on a GlobalScope coroutine and returns at once, so callers
     * cannot wait for it to finish. Items that are not Strings, keys with no stored response, and
     * keys whose status fetch returns null are all skipped.
     */
    fun uploadCards(endPointList: ArrayList<*>) {
        GlobalScope.launch {
            // The map is loaded once only to find the response objects. Each save below reloads
            // and rewrites the stored map itself.
            val map = loadProvisionMap()
            for (item in endPointList) {
                val key = item as? String ?: continue
                val response = map[key] ?: continue
                // fetchCardStatus makes a blocking HTTP call. It runs on GlobalScope's default
                // dispatcher, not the main thread. A null result skips the key and leaves its
                // stored status unchanged.
                response.cardStatus = fetchCardStatus(key) ?: continue
                // Each key is written separately, so an exception on a later key does not undo
                // statuses already saved.
                storeProvisionForProvider(this@OrigoWalletDataProvider, key, response)
            }
        }
        val step = controlCounter + 83
        controlSeed = step % 128
    }

    /**
     * Checks the active network through ConnectivityManager. There is no active network, or the
     * active network reports it is not connected, in both cases the result is false.
     */
    fun isNetworkAvailable(): Boolean {
        val step = controlSeed + 53
        controlCounter = step % 128
        val context = this.context
        val connected = true
        val activeNetworkInfo: NetworkInfo?
        if (step % 2 != 0) {
            val out = arrayOfNulls<Any>(1)
            decodeStringWithKeyHelper("", intArrayOf(), true, out)
            // The service name is decoded at call time. The cast below assumes the returned
            // service is a ConnectivityManager.
            val systemService = context.getSystemService((out[0] as String).intern())
            activeNetworkInfo = (systemService as ConnectivityManager).activeNetworkInfo
            if (activeNetworkInfo == null) {
                return false
            }
        } else {
            val out = arrayOfNulls<Any>(1)
            decodeStringWithKeyHelper("", intArrayOf(), true, out)
            val systemService = context.getSystemService((out[0] as String).intern())
            activeNetworkInfo = (systemService as ConnectivityManager).activeNetworkInfo
            if (activeNetworkInfo == null) {
                return false
            }
        }
        // Only a connected active network can reach the true result; the connected local holds
        // that constant true.
        if (activeNetworkInfo.isConnected) {
            val after = controlCounter + 105
            controlSeed = after % 128
            return if (after % 2 == 0) false else connected
        }
        return false
    }

    /**
     * Shared state for every instance: key material and tables for the decoders, counters kept in
     * 0..127, the logger and all storage helpers.
     */
    companion object {
        /**
         * Mixed into the second half of every decodeString round after an XOR with a fixed 64-bit
         * constant, keeping only the low 16 bits as a char.
         */
        @JvmField
        var cipherKey2: Char = '\u0000'

        /**
         * Fourth argument of the second reflective call in every decodeString round.
         */
        @JvmField
        var cipherKey3: Char = '\u0000'

        /**
         * Mixed into the first half of every decodeString round in the same XOR-and-truncate way
         * as cipherKey2.
         */
        @JvmField
        var cipherKey0: Char = '\u0000'

        /**
         * Fourth argument of the first reflective call in every decodeString round.
         */
        @JvmField
        var cipherKey1: Char = '\u0000'

        /**
         * Source table for decodeStringWithKeyHelper. Each call maps every entry through a
         * reflective method into a new array before slicing, so this array itself stays as
         * initCipherKeys set it.
         */
        @JvmField
        var cipherAlphabet: CharArray? = null

        /**
         * Byte table read by decodeName from position offset * 3 + 4 onward. The companion init
         * sets it before anything else.
         */
        @JvmField
        var nameBytes: ByteArray? = null

        /**
         * Stepped modulo 128 by both decoders together with decodeSeed; reset to 0 in the
         * companion init.
         */
        @JvmField
        var decodeCounter = 0

        /**
         * Starts at 1 after the companion init and is stepped modulo 128 alongside decodeCounter.
         */
        @JvmField
        var decodeSeed = 0

        /**
         * Stepped modulo 128 by almost every instance and companion method, so its value depends
         * on the order of all earlier calls across instances.
         */
        @JvmField
        var controlCounter = 0

        /**
         * Partner of controlCounter; it starts at 1 and stays in 0..127.
         */
        @JvmField
        var controlSeed = 0

        /**
         * Touched only inside the coroutine that reportSetupError launches.
         */
        private var lambdaCounter = 0

        private var lambdaSeed = 1

        /**
         * Created once in the companion init from the class simple name through the SLF4J logger
         * factory, and shared by all instances.
         */
        @JvmField
        val log: Logger

        /**
         * Order matters: the name bytes are set before the counters are reset, and both tables are
         * set before any decoder runs, including the decoders in the instance init and in
         * loadProvisionMap.
         */
        init {
            initNameBytes()
            decodeCounter = 0
            decodeSeed = 1
            controlCounter = 0
            controlSeed = 1
            initCipherKeys()
            View.MeasureSpec.getMode(0)
            log = LoggerFactory.getILoggerFactory().getLogger(OrigoWalletDataProvider::class.simpleName)
            val step = controlCounter + 117
            controlSeed = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Builds a new list of stored responses whose status is ACTIVE, keeping the stored map's
         * insertion order. Only entries with cardStatus ACTIVE can be added, and because the copy
         * is keyed like the source, each stored key appears at most once.
         */
        @JvmStatic
        fun getActiveCards(): ArrayList<OrigoProvisionResponse> {
            val map: Map<String, OrigoProvisionResponse> = loadProvisionMap()
            val activeCards = LinkedHashMap<String, OrigoProvisionResponse>()
            val iterator = map.entries.iterator()
            while (iterator.hasNext()) {
                val step = controlSeed + 83
                controlCounter = step % 128
                val entry = iterator.next()
                var isActive = false
                // Any other status (PROVISION_NOT_INITIATED, REVOKED and the rest) is skipped
                // without side effects.
                if (entry.value.cardStatus == CardStatus.ACTIVE) {
                    val check = controlSeed + 75
                    controlCounter = check % 128
                    if (check % 2 == 0) {
                        isActive = true
                    }
                }
                if (!isActive) {
                    continue
                }
                val check = controlSeed + 55
                controlCounter = check % 128
                if (check % 2 != 0) {
                    activeCards[entry.key] = entry.value
                    throw NullPointerException()
                }
                activeCards[entry.key] = entry.value
            }
            // The returned list is a fresh copy; changing it does not touch storage.
            return ArrayList(activeCards.values)
        }

        /**
         * Turns an HTTP result into listener outcomes. A 201 carrying provisioning data with a
         * wallet part is stored and reported complete. A 400 body is parsed for a server message.
         * 403, 500 and other codes report their status. A null response, null body or null body
         * text, as well as malformed JSON, goes to reportSetupError.
         */
        @JvmStatic
        fun onProvisionResponse(
            provider: OrigoWalletDataProvider,
            listener: OrigoEndPointSetupCallback?,
            baseUrl: String,
            httpCode: Int,
            response: Response?
        ) {
            val step = controlCounter + 125
            controlSeed = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            if (response != null) {
                try {
                    val body = response.body
                    if (body != null) {
                        val check = controlCounter + 103
                        controlSeed = check % 128
                        // string() reads and consumes the whole body; a second read of the same
                        // body is not possible.
                        val rawJson = body.string()
                        if (rawJson != null) {
                            // Every branch of this when returns Unit, so result is never null and
                            // the method returns after the matched branch.
                            val result: Any? = when (httpCode) {
                                201 -> {
                                    val mapper = JsonMapper()
                                    // The mapper is told to serialize nulls before create() builds
                                    // the parser that turns the body into a provision response.
                                    mapper.serializeNulls = true
                                    val provisionData = mapper.create()
                                        .parse(OrigoProvisionResponse::class.java, rawJson) as OrigoProvisionResponse?
                                    val data: ProvisioningData?
                                    if (provisionData == null) {
                                        data = null
                                    } else {
                                        val before = controlSeed + 77
                                        controlCounter = before % 128
                                        data = provisionData.provisioningData
                                        val after = controlCounter + 65
                                        controlSeed = after % 128
                                    }
                                    if (data != null) {
                                        // The non-null assertions hold because data being non-null
                                        // means both provisionData and its provisioningData exist.
                                        if (provisionData!!.provisioningData!!.googleWallet != null) {
                                            // A new provision always starts as
                                            // PROVISION_NOT_INITIATED; uploadCards later replaces
                                            // the status with what the server reports.
                                            provisionData.cardStatus = CardStatus.PROVISION_NOT_INITIATED
                                            // generatedTime is what isResponseFresh measures
                                            // against; it records when this device stored the
                                            // reply, not a server time.
                                            provisionData.generatedTime = System.currentTimeMillis()
                                            provider.pendingProvision = Pair(baseUrl, provisionData)
                                            // saveProvision reloads the stored map and adds or
                                            // replaces the entry for baseUrl, so a repeated setup
                                            // for the same URL overwrites the earlier one.
                                            saveProvision(baseUrl, provisionData)
                                            // MainScope runs on the main dispatcher, so
                                            // onEndpointSetupComplete is called on the main thread
                                            // after storage is updated.
                                            MainScope().launch {
                                                listener?.onEndpointSetupComplete()
                                            }
                                        } else {
                                            // A reply without a wallet part is treated as a failed
                                            // setup even though the HTTP code was 201.
                                            notifySetupResult(rawJson, listener, SetupStatus.UNKNOWN_ERROR)
                                        }
                                    } else {
                                        notifySetupResult(rawJson, listener, SetupStatus.UNKNOWN_ERROR)
                                    }
                                }

                                // Passing a null status makes notifySetupResult parse the body for
                                // a server status message before reporting failure.
                                400 -> notifySetupResult(rawJson, listener, null)

                                403 -> notifySetupResult(rawJson, listener, SetupStatus.INVALID_APPLICATION_ID)

                                500 -> notifySetupResult(rawJson, listener, SetupStatus.INTERNAL_SERVER_ERROR)

                                else -> notifySetupResult(rawJson, listener, SetupStatus.UNKNOWN_ERROR)
                            }
                            if (result != null) {
                                return
                            }
                        }
                    }
                    // Reached when the body or its text is null.
                    val out = arrayOfNulls<Any>(1)
                    decodeStringWithKeyHelper("", intArrayOf(), true, out)
                    reportSetupError((out[0] as String).intern(), listener)
                    return
                } catch (e: JsonSyntaxException) {
                    val out = arrayOfNulls<Any>(1)
                    decodeString("", 20 - TextUtils.getOffsetBefore("", 0), out)
                    reportSetupError((out[0] as String).intern(), listener)
                    return
                }
            }
            // Reached when no response object was given at all.
            val out = arrayOfNulls<Any>(1)
            decodeString("", (ViewConfiguration.getScrollBarSize() shr 8) + 20, out)
            reportSetupError((out[0] as String).intern(), listener)
        }

        /**
         * Replaces the whole stored map with the given one serialized to JSON. The key is decoded
         * with length 14 - Color.blue(0) = 14, the same length that loadProvisionMap and
         * saveProvision request.
         */
        @JvmStatic
        fun persistCards(map: LinkedHashMap<*, *>) {
            val out = arrayOfNulls<Any>(1)
            decodeString("", 14 - Color.blue(0), out)
            SecurePrefs.StringStore.putString2((out[0] as String).intern(), JsonEncoder().toJson(map))
            val step = controlSeed + 39
            controlCounter = step % 128
        }

        /**
         * True while less than 60 * 60 * 1000 = 3,600,000 ms has passed since generatedTime. A
         * response stored 59 minutes ago is fresh; one stored 61 minutes ago is not. A
         * generatedTime in the future gives a negative difference and counts as fresh.
         */
        @JvmStatic
        fun isResponseFresh(response: OrigoProvisionResponse): Boolean {
            val step = controlCounter + 27
            controlSeed = step % 128
            val parity = step % 2
            val currentTimeMillis = System.currentTimeMillis()
            val generatedTime = response.generatedTime
            if (if (parity == 0) generatedTime * currentTimeMillis < 60 * 60 * 1_000L else currentTimeMillis - generatedTime < 60 * 60 * 1_000L) {
                return true
            }
            val after = controlSeed + 97
            controlCounter = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return false
        }

        /**
         * Asks the server for one card's status with a synchronous GET and maps the HTTP code: 204
         * gives ACTIVE, 410 gives REVOKED, and every other code, 261 included, gives
         * PROVISION_NOT_INITIATED. An IOException during the call is logged and returns null,
         * which uploadCards treats as skip this key.
         */
        @JvmStatic
        fun fetchCardStatus(path: String): CardStatus? {
            var status = CardStatus.PROVISION_NOT_INITIATED
            val apiClient = ApiClient.getInstance()
            val offset = 127 - TextUtils.indexOf("", "", 0)
            val bytes = ("" as java.lang.String).getBytes("")
            val state = DecodeState()
            // The endpoint table is mapped entry by entry into a new array through a reflective
            // method. The GetEndpoint field keeps its original contents.
            var table: CharArray? = GetEndpoint.cipherTable
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                for (index in 0 until length) {
                    val ch = table[index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(ch.code)
                        val cache = ClassResolver.methodCache
                        // Each reflective method is looked up once and cached in
                        // ClassResolver.methodCache under a fixed integer key, so later calls skip
                        // the class and name lookup.
                        var method = cache[-2026366502]
                        if (method == null) {
                            val nameOffset = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1139
                            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ClassResolver.resolve(
                                (30531 - actionKeyTimeout.sign).toChar(),
                                nameOffset,
                                20 - TextUtils.getCapsMode("", 0, 0)
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            GetEndpoint.decodeName(zero, (minusOne + 4).toByte(), minusOne, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[-2026366502] = method
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // The reflective wrapper exception is unwrapped so callers see the real
                        // cause thrown by the invoked method.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                }
                table = decoded
            }
            // The shift is passed through another reflective int method, and its result is
            // subtracted from every char of the path format below.
            val shift = GetEndpoint.cipherShift
            val shiftValue: Int
            try {
                val args = arrayOf<Any?>(shift)
                val cache = ClassResolver.methodCache
                var method = cache[183707916]
                if (method == null) {
                    val nameOffset = 691 - KeyEvent.getModifierMetaStateMask().toByte()
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ClassResolver.resolve(
                        packedPositionForGroup.sign.toChar(),
                        nameOffset,
                        18 - packedPositionForChild.sign
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    GetEndpoint.decodeName(zero, (minusOne + 1).toByte(), minusOne, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[183707916] = method
                }
                shiftValue = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (GetEndpoint.tableReady) {
                val first = GetEndpoint.counter + 117
                val firstStep = first % 128
                // The format string is as long as the byte array and is filled back to front:
                // position p reads the byte at length - 1 - p, adds offset, picks that table char
                // and subtracts shiftValue.
                state.length = bytes.size
                val chars = CharArray(state.length)
                state.position = 0
                val second = firstStep + 35
                GetEndpoint.counter = second % 128
                while (true) {
                    val position = state.position
                    var end = state.length
                    if (position < end) {
                        end--
                        chars[position] = table!![bytes[end - position] + offset] - shiftValue
                        try {
                            // Only this reflective call on state can move state.position forward;
                            // nothing else in the loop changes it.
                            val args = arrayOf<Any?>(state, state)
                            val cache = ClassResolver.methodCache
                            var method = cache[-772263404]
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val nameOffset = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1061
                                val owner = ClassResolver.resolve(
                                    (13859 - Color.red(0)).toChar(),
                                    nameOffset,
                                    Color.blue(0) + 19
                                ) as Class<*>
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                GetEndpoint.decodeName(zero, (-minusOne).toByte(), minusOne, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache[-772263404] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        continue
                    }
                    // Interned format string that the card key is substituted into to build the
                    // request path.
                    val format = String(chars).intern()
                    // The caller's path is passed as the single format argument.
                    val formattedPath = StringFormatter.formatString(arrayOf<Any?>(path), 1, format, "")
                    val method = OrigoApiEndpoint.HttpMethod.GET
                    val endpoint: OrigoApiEndpoint = GetEndpoint(formattedPath, method)
                    val builder = Request.Builder()
                    // The full URL is the client's base URL followed by the endpoint path, joined
                    // with no separator added.
                    builder.url(StringBuilder().append(apiClient.baseUrl).append(endpoint.getPath()).toString())
                    var requestBody: RequestBody? = null
                    var emptyBody = false
                    // A GET whose body is empty gets no request body. Any other case is sent with
                    // a body of the endpoint's content type, and OkHttp rejects a body on a GET in
                    // builder.method.
                    if (endpoint.getMethod() == method) {
                        val check = ApiClient.callCounter + 35
                        ApiClient.callSeed = check % 128
                        if (endpoint.getBody().isEmpty()) {
                            emptyBody = true
                        }
                    }
                    if (!emptyBody) {
                        val body = endpoint.getBody()
                        val contentType = endpoint.getContentType()
                        requestBody = body.toRequestBody(contentType.toMediaType())
                    }
                    // Endpoint headers, when present, are added one by one in list order;
                    // addHeader keeps repeated names as separate headers.
                    if (endpoint.getHeaders() != null && !endpoint.getHeaders()!!.isEmpty()) {
                        val check = ApiClient.callSeed + 43
                        ApiClient.callCounter = check % 128
                        if (check % 2 != 0) {
                            endpoint.getHeaders()!!.iterator()
                            throw NullPointerException()
                        }
                        for (header in endpoint.getHeaders()!!) {
                            builder.addHeader(header.first as String, header.second as String)
                            val next = ApiClient.callSeed + 37
                            ApiClient.callCounter = next % 128
                        }
                    }
                    builder.method(endpoint.getMethod().name, requestBody)
                    val request = builder.build()
                    val httpResponse: Response? = try {
                        // execute blocks the current thread until the server answers or an
                        // IOException is thrown.
                        apiClient.httpClient.newCall(request).execute()
                    } catch (e: IOException) {
                        apiClient.logger.debug(e.message)
                        return null
                    }
                    if (httpResponse != null) {
                        val check = controlCounter + 53
                        controlSeed = check % 128
                        if (check % 2 == 0) {
                            throw NullPointerException()
                        }
                        val code = httpResponse.code
                        // For example, code 204 gives ACTIVE, 410 gives REVOKED, and 200, 261 or
                        // 404 give PROVISION_NOT_INITIATED.
                        if (code != 204) {
                            status = if (code != 261) {
                                if (code != 410) CardStatus.PROVISION_NOT_INITIATED else CardStatus.REVOKED
                            } else {
                                CardStatus.PROVISION_NOT_INITIATED
                            }
                        } else {
                            status = CardStatus.ACTIVE
                            val after = controlCounter + 119
                            controlSeed = after % 128
                        }
                    }
                    // When the response object is null, the status keeps its starting value
                    // PROVISION_NOT_INITIATED.
                    return status
                }
            }
            if (GetEndpoint.fallbackReady) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }

        /**
         * Saves a response under baseUrl by delegating to storeProvisionFor, which in turn calls
         * saveProvision.
         */
        @JvmStatic
        fun storeProvisionForProvider(
            provider: OrigoWalletDataProvider,
            baseUrl: String,
            response: OrigoProvisionResponse
        ) {
            val step = controlSeed + 97
            controlCounter = step % 128
            val parity = step % 2
            storeProvisionFor(baseUrl, response)
            if (parity != 0) {
                throw NullPointerException()
            }
            val after = controlSeed + 85
            controlCounter = after % 128
        }

        /**
         * Reports setup failure on the main thread. A non-null status skips body parsing. A null
         * status parses the body as an error response and logs its header statusMessage, or a
         * decoded default when that is missing. Malformed JSON is logged, and the listener is
         * still told of the failure.
         */
        @JvmStatic
        fun notifySetupResult(
            body: String,
            listener: OrigoEndPointSetupCallback?,
            setupStatus: SetupStatus?,
        ) {
            val logger = log
            // Requires the SDK implementation to exist; a null value throws before any callback is
            // sent.
            MobileKeysManager.getInstance().getMobileKeysImpl()!!
            if (setupStatus != null) {
                MainScope().launch {
                    // onEndpointSetupFailed is called here with no arguments, so setupStatus only
                    // decides whether the body is parsed.
                    listener?.onEndpointSetupFailed()
                }
                val step = controlCounter + 83
                controlSeed = step % 128
                return
            }
            try {
                val mapper = JsonMapper()
                mapper.serializeNulls = true
                val parsedError = mapper.create()
                    .parse(OrigoProvisionErrorResponse::class.java, body) as OrigoProvisionErrorResponse?
                val header: ResponseHeader?
                if (parsedError == null) {
                    header = null
                } else {
                    header = parsedError.responseHeader
                    val step = controlSeed + 77
                    controlCounter = step % 128
                }
                // Either a missing header or a missing message leads to the decoded default
                // message.
                var errorMessage = header?.statusMessage
                if (errorMessage == null) {
                    val out = arrayOfNulls<Any>(1)
                    decodeStringWithKeyHelper("", intArrayOf(), false, out)
                    errorMessage = (out[0] as String).intern()
                }
                logger.debug(errorMessage)
            } catch (e: JsonSyntaxException) {
                logger.debug(e.message)
            }
            MainScope().launch {
                listener?.onEndpointSetupFailed()
            }
        }

        /**
         * Reads the stored JSON under a key of decode length 14, since the scroll bar fade
         * duration shifted right by 16 is 0. When nothing is stored, a decoded default is used.
         * The text is deserialized into a map from key to response, and the TypeReference carries
         * the generic types past erasure.
         */
        @JvmStatic
        fun loadProvisionMap(): LinkedHashMap<String, OrigoProvisionResponse> {
            val keyOut = arrayOfNulls<Any>(1)
            decodeString("", 14 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), keyOut)
            val key = (keyOut[0] as String).intern()
            val fallbackOut = arrayOfNulls<Any>(1)
            decodeStringWithKeyHelper("", intArrayOf(), false, fallbackOut)
            val stored = SecurePrefs.StringStore.getString(key, (fallbackOut[0] as String).intern())
            val typeReference = object : TypeReference<LinkedHashMap<String, OrigoProvisionResponse>>() {}
            // Every call builds a fresh map, so callers may change it freely; changes last only
            // once they are written back.
            val value: Any = JsonEncoder().fromJson(stored, TypeReference<Any>(typeReference.type))
            @Suppress("UNCHECKED_CAST")
            val map = value as LinkedHashMap<String, OrigoProvisionResponse>
            val step = controlSeed + 29
            controlCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return map
        }

        /**
         * Read-modify-write of the whole stored map. An existing baseUrl is replaced in place,
         * keeping its original position in the LinkedHashMap; a new one is appended at the end.
         */
        @JvmStatic
        fun saveProvision(
            baseUrl: String,
            response: OrigoProvisionResponse
        ) {
            val map: MutableMap<String, OrigoProvisionResponse> = loadProvisionMap()
            map[baseUrl] = response
            val json = JsonEncoder().toJson(map)
            val out = arrayOfNulls<Any>(1)
            // The key repeat delay shifted right by 16 is 0, so the key decode length is 14,
            // matching loadProvisionMap.
            decodeString("", 14 - (ViewConfiguration.getKeyRepeatDelay() shr 16), out)
            SecurePrefs.StringStore.putString2((out[0] as String).intern(), json)
            val step = controlCounter + 51
            controlSeed = step % 128
        }

        /**
         * Logs the message through a decoded format string, then on the main thread reports
         * UNKNOWN_ERROR to the listener when one is given. The message itself is only logged,
         * never passed to the listener.
         */
        @JvmStatic
        fun reportSetupError(
            message: String,
            listener: OrigoEndPointSetupCallback?,
        ) {
            val out = arrayOfNulls<Any>(1)
            decodeStringWithKeyHelper("", intArrayOf(), true, out)
            val format = (out[0] as String).intern()
            log.debug(format, message)
            MainScope().launch {
                val created = lambdaSeed + 93
                lambdaCounter = created % 128
                if (created % 2 != 0) {
                    val fault = 71 / 0
                }
                val step = lambdaCounter + 63
                lambdaSeed = step % 128
                if (step % 2 == 0) {
                    val fault = 64 / 0
                }
                // A null listener only advances the coroutine's own counter; nothing is reported.
                if (listener == null) {
                    val skipped = lambdaCounter + 31
                    lambdaSeed = skipped % 128
                } else {
                    listener.onEndpointSetupFailed(OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR))
                }
                val after = lambdaSeed + 101
                lambdaCounter = after % 128
            }
            val step = controlCounter + 97
            controlSeed = step % 128
        }

        /**
         * Delegates to saveProvision; the only other work is stepping the shared counters.
         */
        @JvmStatic
        fun storeProvisionFor(
            baseUrl: String,
            response: OrigoProvisionResponse
        ) {
            val step = controlSeed + 105
            controlCounter = step % 128
            val parity = step % 2
            saveProvision(baseUrl, response)
            if (parity != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Sets the four key characters and the alphabet used by the decoders. It must run before
         * any decode call, which the companion init makes sure of.
         */
        @JvmStatic
        fun initCipherKeys() {
            cipherKey0 = '\u956e'
            cipherKey3 = '\ucb0b'
            cipherKey2 = '\ud1fd'
            cipherKey1 = '\u38c2'
            cipherAlphabet = charArrayOf()
        }

        /**
         * Returns the shared logger and steps controlCounter as a side effect.
         */
        @JvmStatic
        fun getLog(): Logger {
            var seed = controlSeed
            val step = seed + 113
            controlCounter = step % 128
            if (step % 2 != 0) {
                val fault = 70 / 0
            }
            seed += 33
            controlCounter = seed % 128
            return log
        }

        /**
         * Sets the byte table read by decodeName; the companion init calls it first.
         */
        @JvmStatic
        fun initNameBytes() {
            nameBytes = byteArrayOf()
        }

        // Decodes an obfuscated string two characters at a time; the result is stored in out[0].
        @JvmStatic
        fun decodeString(source: String, length: Int, out: Array<Any?>) {
            // Both decoders step decodeCounter and decodeSeed modulo 128 before doing any work.
            val step = decodeSeed + 39
            var counter = step % 128
            decodeCounter = counter
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            counter += 19
            decodeSeed = counter % 128
            if (counter % 2 == 0) {
                source.toCharArray()
                throw NullPointerException()
            }
            // The input is read two chars at a time, so its length must be even; an odd length
            // would index one past the end.
            val input = source.toCharArray()
            val cursor = CharCursor()
            val output = CharArray(input.size)
            cursor.position = 0
            val block = CharArray(2)
            while (true) {
                var position = cursor.position
                if (position < input.size) {
                    block[0] = input[position]
                    position++
                    block[1] = input[position]
                    // Each of the 16 rounds uses a running sum that starts at 58224 and drops by
                    // 40503, wrapping as an Int. The left half is mixed with cipherKey0, and the
                    // right half is replaced by a reflective four-int call that is also given
                    // cipherKey1.
                    var sum = 58224
                    for (round in 0 until 16) {
                        val right = block[1]
                        val left = block[0]
                        val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (cipherKey0.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shifted = left.code ushr 5
                        val key = cipherKey1
                        val cache = ClassResolver.methodCache
                        val charValue: Char
                        try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = key.code
                            args[2] = shifted
                            args[1] = mixed
                            args[0] = right.code
                            // Both half-rounds share cache key -1924546331, so whichever half runs
                            // first resolves the method and the other reuses it.
                            var method = cache[-1924546331]
                            if (method == null) {
                                val nameOffset = 829 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                val owner = ClassResolver.resolve(
                                    ((ViewConfiguration.getLongPressTimeout() shr 16) + 55886).toChar(),
                                    nameOffset,
                                    19 - Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                val zero: Byte = 0
                                val seed: Byte = zero
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed, zero.toShort(), seed.toShort(), nameOut)
                                val name = nameOut[0] as String
                                val parameterTypes = arrayOfNulls<Class<*>>(4)
                                val intType = Int::class.javaPrimitiveType
                                parameterTypes[0] = intType
                                parameterTypes[1] = intType
                                parameterTypes[2] = intType
                                parameterTypes[3] = intType
                                method = owner.getMethod(name, *parameterTypes)
                                cache[-1924546331] = method
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The new right half feeds the second half-round at once, so the two
                        // halves depend on each other within a single round.
                        block[1] = charValue
                        val left2 = block[0]
                        val mixed2 = (charValue.code + sum) xor
                            ((charValue.code shl 4) + (cipherKey2.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
                        val shifted2 = charValue.code ushr 5
                        val key2 = cipherKey3
                        val charValue1: Char
                        try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = key2.code
                            args[2] = shifted2
                            args[1] = mixed2
                            args[0] = left2.code
                            var method = cache[-1924546331]
                            if (method == null) {
                                val nameOffset = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 829
                                val owner = ClassResolver.resolve(
                                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 55886).toChar(),
                                    nameOffset,
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 19
                                ) as Class<*>
                                val zero: Byte = 0
                                val seed: Byte = zero
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed, zero.toShort(), seed.toShort(), nameOut)
                                val name = nameOut[0] as String
                                val parameterTypes = arrayOfNulls<Class<*>>(4)
                                val intType = Int::class.javaPrimitiveType
                                parameterTypes[0] = intType
                                parameterTypes[1] = intType
                                parameterTypes[2] = intType
                                parameterTypes[3] = intType
                                method = owner.getMethod(name, *parameterTypes)
                                cache[-1924546331] = method
                            }
                            charValue1 = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The second half-round mirrors the first with the halves swapped,
                        // cipherKey2 in the mix and cipherKey3 as the fourth argument.
                        block[0] = charValue1
                        sum -= 40503
                    }
                    val index = cursor.position
                    // The decoded pair goes into the same two positions it was read from, so
                    // output keeps the input's order.
                    output[index] = block[0]
                    output[index + 1] = block[1]
                    try {
                        // This reflective call on the cursor is what advances cursor.position;
                        // nothing else in the loop changes it.
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ClassResolver.methodCache
                        var method = cache[339271358]
                        if (method == null) {
                            val nameOffset = 17 - Drawable.resolveOpacity(0, 0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = (ClassResolver.resolve(
                                (uptimeMillis.sign + 44322).toChar(),
                                nameOffset,
                                17 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[339271358] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val next = decodeSeed + 111
                    decodeCounter = next % 128
                    continue
                }
                // length trims the output, so it must not exceed the input size; chars beyond
                // length are dropped.
                out[0] = String(output, 0, length)
                return
            }
        }

        // Decodes an obfuscated string from the shared alphabet using the given
        // start, length, shift and rotation; the result is stored in out[0].
        @JvmStatic
        fun decodeStringWithKeyHelper(source: String, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            val step = decodeSeed + 81
            decodeCounter = step % 128
            // The source bytes act as a per-position flag: a byte equal to 1 picks one reflective
            // transform and any other value picks the other.
            val bytes = (source as java.lang.String).getBytes("")
            val cursor = IndexCursor()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var alphabet: CharArray? = cipherAlphabet
            if (alphabet != null) {
                val size = alphabet.size
                val decoded = CharArray(size)
                // Every alphabet entry goes through the same cached reflective method whichever
                // parity branch runs, so both branches produce the same mapped table.
                for (index in 0 until size) {
                    val check = decodeCounter + 109
                    decodeSeed = check % 128
                    if (check % 2 == 0) {
                        val ch = alphabet[index]
                        val charValue: Char
                        try {
                            val args = arrayOf<Any?>(ch.code)
                            val cache = ClassResolver.methodCache
                            var method = cache[-11983955]
                            if (method == null) {
                                val nameOffset = TextUtils.lastIndexOf("", '0', 0) + 85
                                val threadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val owner = ClassResolver.resolve(
                                    (35830 - (if (threadTimeMillis < -1L) -1 else if (threadTimeMillis == -1L) 0 else 1)).toChar(),
                                    nameOffset,
                                    18 - TextUtils.lastIndexOf("", '0', 0)
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName((zero.toInt() or 0xa).toByte(), zero.toShort(), zero.toShort(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-11983955] = method
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                    } else {
                        val ch = alphabet[index]
                        val charValue: Char
                        try {
                            val args = arrayOf<Any?>(ch.code)
                            val cache = ClassResolver.methodCache
                            var method = cache[-11983955]
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val nameOffset = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 84
                                val owner = ClassResolver.resolve(
                                    (35829 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                                    nameOffset,
                                    ExpandableListView.getPackedPositionGroup(0L) + 19
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName((zero.toInt() or 0xa).toByte(), zero.toShort(), zero.toShort(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-11983955] = method
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                    }
                }
                alphabet = decoded
            }
            var result = CharArray(length)
            // Copies length chars starting at start from the mapped alphabet; start + length must
            // fit inside the alphabet.
            System.arraycopy(alphabet, start, result, 0, length)
            if (bytes != null) {
                val check = decodeSeed + 125
                decodeCounter = check % 128
                val transformed = CharArray(length)
                cursor.index = 0
                // previous carries the last transformed char into the next step, so each output
                // char depends on every char before it.
                var previous = '\u0000'
                while (true) {
                    val index = cursor.index
                    if (index < length) {
                        if (bytes[index].toInt() == 1) {
                            val ch = result[index]
                            val charValue: Char
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = ch.code
                                val cache = ClassResolver.methodCache
                                var method = cache[-1075137416]
                                if (method == null) {
                                    val nameOffset = TextUtils.indexOf("", "") + 829
                                    val ownerKey = (55886 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val owner = ClassResolver.resolve(
                                        ownerKey,
                                        nameOffset,
                                        uptimeMillis.sign + 18
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName((zero.toInt() or 0xd).toByte(), zero.toShort(), zero.toShort(), nameOut)
                                    val name = nameOut[0] as String
                                    val parameterTypes = arrayOfNulls<Class<*>>(2)
                                    parameterTypes[0] = Int::class.javaPrimitiveType
                                    parameterTypes[1] = parameterTypes[0]
                                    method = owner.getMethod(name, *parameterTypes)
                                    cache[-1075137416] = method
                                }
                                charValue = (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            transformed[index] = charValue
                        } else {
                            val ch = result[index]
                            val charValue: Char
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = ch.code
                                val cache = ClassResolver.methodCache
                                var method = cache[-807475251]
                                if (method == null) {
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val nameOffset = elapsedRealtimeNanos.sign + 1352
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val owner = ClassResolver.resolve(
                                        (uptimeMillis.sign - 1).toChar(),
                                        nameOffset,
                                        16 - ImageFormat.getBitsPerPixel(0)
                                    ) as Class<*>
                                    val parameterTypes = arrayOfNulls<Class<*>>(2)
                                    parameterTypes[0] = Int::class.javaPrimitiveType
                                    parameterTypes[1] = parameterTypes[0]
                                    method = owner.getMethod("", *parameterTypes)
                                    cache[-807475251] = method
                                }
                                charValue = (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            transformed[index] = charValue
                        }
                        previous = transformed[cursor.index]
                        // This reflective call on the cursor advances cursor.index, which ends the
                        // loop when it reaches length.
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ClassResolver.methodCache
                            var method = cache[1107899802]
                            if (method == null) {
                                val nameOffset = 319 - (ViewConfiguration.getScrollBarSize() shr 8)
                                val owner = ClassResolver.resolve(
                                    (TextUtils.indexOf("", '0') + 1).toChar(),
                                    nameOffset,
                                    -16777189 - Color.rgb(0, 0, 0)
                                ) as Class<*>
                                val zero: Byte = 0
                                val seed = (zero + 5).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed, zero.toShort(), (seed - 5).toByte().toShort(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache[1107899802] = method
                            }
                            (method as Method).invoke(null, *args)
                            continue
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    val after = decodeCounter + 75
                    decodeSeed = after % 128
                    result = transformed
                    break
                }
            }
            var index: Int
            // Rotates left by rotation: with length 5 and rotation 2, split is 3, so abcde becomes
            // cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                index = 0
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            } else {
                index = 0
            }
            // Reversal runs after rotation, so the cdeab example would become baedc.
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    cursor.index = index
                    index = cursor.index
                    if (index >= length) {
                        break
                    }
                    reversed[index] = result[length - index - 1]
                    index++
                }
                result = reversed
            }
            // Shift runs last: each char is lowered by params[2] and wraps within the 16-bit char
            // range, so 'b' with shift 1 becomes 'a'.
            if (shift > 0) {
                val check = decodeSeed + 109
                decodeCounter = check % 128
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
            out[0] = String(result)
        }

        // Builds a reflective method name from the name byte table; the result is stored in out[0].
        @JvmStatic
        fun decodeName(seed: Byte, offset: Short, count: Short, out: Array<Any?>) {
            var value = 115 - seed
            var position = offset * 3 + 4
            val size = count * 3 + 1
            val bytes = ByteArray(size)
            val source = nameBytes
            var index: Int
            // With no table, the start value becomes size - (115 - seed) and the read position
            // moves up by one. Only the first byte can be written without reading the table, so
            // any count above 0 needs nameBytes.
            if (source == null) {
                position++
                value = -value + size
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // toByte keeps only the low 8 bits, so a running value of 300 is stored as 44.
                bytes[index] = value.toByte()
                if (++index == size) {
                    // Each byte is taken as one Latin-1 character.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val next = source!![position]
                position++
                value = -next + value
            }
        }
    }
}
