/*
 * Links a stream of account sessions to a HID mobile-ID pass, exposing the pass, its status,
 * card-API data and the holder's picture as flows. For each session, a stored pass is checked by
 * starting the reporter and suspending on one CompletableDeferred. If no usable pass results,
 * provisionShared queues a single Volley request for the pass configuration and suspends on a
 * second deferred. ProvisionCallbackImpl, installed on the reporter at construction, completes or
 * releases those deferreds, saves a newly provisioned pass and turns reporter events into
 * ApiResult values on stateShared. Every request goes through the shared ApiRequest that
 * buildRequest refreshes, so its fields hold whatever the last caller set.
 */
package com.welbemex.touchnet.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import callback.ProvisionCallback
import com.fasterxml.jackson.databind.ObjectMapper
import com.welbemex.touchnet.dependencies.AppBuildConfig
import com.welbemex.touchnet.repository.ProvisionStore
import hid.provisioning.ProvisionRequest
import hid.provisioning.ProvisioningConfigErrorListener
import hid.provisioning.ProvisioningConfigListener
import hid.provisioning.ReaderInfoReporter
import hid.provisioning.ResumeErrorListener
import hid.provisioning.ResumeNetworkErrorListener
import hid.provisioning.ResumeResponseListener
import hid.provisioning.SuspendResponseListener
import com.android.volley.Response
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.resources2.ApiRequest
import com.android.volley.DefaultRetryPolicy
import kotlinx.coroutines.flow.transform
import com.welbemex.touchnet.dependencies.ApiRequestFactory
import com.welbemex.touchnet.dependencies.PostRequestReference
import okhttp3.OkHttpClient

/**
 * All flows here are shared in coroutineScope and start only when first collected; the reporter's
 * callback is replaced in init, so its events land in this class.
 */
class ProvisionManager(
    val coroutineScope: CoroutineScope,
    private val buildConfigValues: AppBuildConfig,
    val accountSessionResult: Flow<AccountSessionResult>,
    val provisionRepository: ProvisionStore,
    val touchNetHidMobileIDProvision: ReaderInfoReporter,
) {

    /**
     * Pairs a session with its status-fetch result; provision is null when no pass is stored or
     * the wait was released by an error.
     */
    data class AccountSessionAndProvision(
        val accountSessionResult: AccountSessionResult,
        val provision: ReaderInfoReporter?
    ) {
        override fun toString(): String =
            "AccountSessionResultAndDetailsWithoutProvisioning(accountSessionResult=" + accountSessionResult +
                ", provision=" + provision + ")"
    }

    /**
     * Set when a configuration fetch starts and read by onProvisioned; the two deferreds are the
     * status wait and the configuration wait, both cleared by onReady and releasePending.
     */
    private var pendingAccountId: String? = null
    private var pendingProvision: CompletableDeferred<ReaderInfoReporter?>? = null
    private var pendingProvisionFetch: CompletableDeferred<ReaderInfoReporter?>? = null

    /**
     * Neither this flow nor shareIn replays, so an ApiResult published while stateShared has no
     * collector is lost.
     */
    private val stateEvents = MutableSharedFlow<ApiResult>()
    val stateShared: SharedFlow<ApiResult> = stateEvents.shareIn(coroutineScope, SharingStarted.Lazily)

    /**
     * Replays the latest pair, so provisionStatusFlow and provisionShared see the same session
     * result; sessions are handled one at a time, and a new one waits until awaitProvision for the
     * previous session returns.
     */
    private val sessionShared: SharedFlow<AccountSessionAndProvision> = flow {
        // Job.start on the lazy job returns false once started, so a second collection does not
        // launch a second photo collector.
        photoSync.start()
        accountSessionResult.collect { accountSession ->
            val provision = awaitProvision(accountSession)
            emit(AccountSessionAndProvision(accountSession, provision))
        }
    }.shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    /**
     * A null provision emits nothing; any unmatched string falls to NULL, for example the empty
     * status awaitProvision sets if the reporter leaves it unchanged.
     */
    val provisionStatusFlow: Flow<ProvisionStatus> = sessionShared.map { it.provision }.filterNotNull().map {
        when (it.status) {
            "active" -> ProvisionStatus.ACTIVE
            "removed" -> ProvisionStatus.REMOVED
            "suspended by admin" -> ProvisionStatus.SUSPENDED_BY_ADMIN
            "suspended by user" -> ProvisionStatus.SUSPENDED_BY_USER
            "unknown" -> ProvisionStatus.UNKNOWN
            else -> ProvisionStatus.NULL
        }
    }

    // Reuses a usable provision; otherwise requests the pass configuration once and waits until it is ready.
    val provisionShared: SharedFlow<ReaderInfoReporter?> = sessionShared.map {
        // Suspended passes still count as usable: only a missing pass or status "removed" or
        // "unknown" leads to a new request, so "suspended by admin" is returned as is.
        val usableProvision = it.provision.takeUnless { it == null || it.status == "removed" || it.status == "unknown" }
        if (usableProvision != null) return@map usableProvision

        val accountSession = it.accountSessionResult
        // A fetch still pending is awaited instead of queuing a second request; onReady and
        // releasePending clear the field, so the next unusable session starts a fresh one.
        val provisionFetch = pendingProvisionFetch ?: CompletableDeferred<ReaderInfoReporter?>().also { deferred ->
            pendingProvisionFetch = deferred
            // Refreshes the shared ApiRequest and sets its session id, which is read back below as
            // the payload's SessionID.
            buildRequest().apply {
                sessionId = accountSession.accountSessionId
            }
            publishState(ApiResult.ProvisionStarted)
            // Kept for onProvisioned, which saves the new pass under this account id.
            pendingAccountId = accountSession.accountId
            touchNetHidMobileIDProvision.accountId = accountSession.accountId
            touchNetHidMobileIDProvision.apply {
                isReady = false
                isFetching = false
                errorCode = ""
                errorMessage = ""
                errorDetail = ""
            }
            val request = ApiRequest.getInstance()
            val endpoint = request.baseUrl + "/android/ocpay/get/pass/config"
            val sessionData = ApiRequest.getInstance().sessionId
            val jsonPayload = JSONObject()
            try {
                jsonPayload.put("SessionID", sessionData)
            } catch (e: JSONException) {
                // A JSON failure is reported through the reporter's callback, yet the request is
                // still queued with whatever the payload holds.
                ReaderInfoReporter.notifyResult(
                    11,
                    "",
                    "HID Provisioning Config failed!. \n" + e.message,
                    "-1001",
                    "",
                    touchNetHidMobileIDProvision.callback
                )
            }
            val customRequest = ProvisionRequest(
                endpoint,
                jsonPayload, ProvisioningConfigListener(touchNetHidMobileIDProvision),
                ProvisioningConfigErrorListener(touchNetHidMobileIDProvision)
            )
            // Volley policy: 20-second timeout, no retries, backoff multiplier 1.
            customRequest.setRetryPolicy(DefaultRetryPolicy(
                20000,
                0,
                1f
            ))
            try {
                jsonPayload.toString(1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            touchNetHidMobileIDProvision.requestQueue.add(customRequest)
        }
        // Resumes with the reporter from onReady, or with null from onFailed or onError.
        provisionFetch.await()
    }.shareIn(coroutineScope, SharingStarted.Lazily, 1)

    /**
     * Both drop null passes and null fields, so a released fetch emits nothing here.
     */
    val bundleIdFlow: Flow<String> = provisionShared.map {
        it?.bundleId
    }.filterNotNull()

    val accountIdFlow: Flow<String> = provisionShared.map {
        it?.accountId
    }.filterNotNull()

    /**
     * The account balances JSON and the holder's category, asked of the card API with each account
     * session; a failed call emits nothing.
     */
    private val cardApi = PostRequestReference(OkHttpClient())
    val accountApiResultFlow: Flow<String> = accountSessionResult.transform { session ->
        cardApiCall(session, TouchNetOneCardApi::getAccountBalances)?.onSuccess { emit(it) }
    }
    val accountCategoryFlow: Flow<String?> = accountSessionResult.transform { session ->
        cardApiCall(session, TouchNetOneCardApi::getAccountCategory)?.onSuccess { emit(it) }
    }

    // Through the account's own connection; null without the session's account and session ids.
    private suspend fun <T> cardApiCall(
        session: AccountSessionResult,
        call: suspend (TouchNetOneCardConnection, suspend (TouchNetOneCardRequest) -> Result<String>, String) -> Result<T>,
    ): Result<T>? {
        // A null here and a failed Result both leave the transforms above silent.
        val accountId = session.accountId ?: return null
        val sessionId = session.accountSessionId ?: return null
        // A connection is built per call from the account id, and cardApi is passed as the sending
        // function.
        return call(ApiRequestFactory(buildConfigValues)(accountId), cardApi, sessionId)
    }

    /**
     * Written only by onPictureReceived; null when no base64 result is present or it cannot be
     * decoded.
     */
    val pictureState = MutableStateFlow<Bitmap?>(null)
    val picture: Flow<Bitmap?> = pictureState

    /**
     * Replaces any callback the reporter had; init blocks and property initializers run in textual
     * order, so this precedes the photoSync initializer.
     */
    init {
        touchNetHidMobileIDProvision.callback = ProvisionCallbackImpl()
    }

    // Started with the first session's subscriber, not at construction: the card's account id
    // (AppDependencies2) is read when the session chain is first collected, after its authority is set.
    private val photoSync = coroutineScope.launch(start = CoroutineStart.LAZY) {
        PhotoSyncCollector(this@ProvisionManager).collect()
    }

    /**
     * Turns reporter events into ApiResult states, store updates and completion of the pending
     * waits.
     */
    inner class ProvisionCallbackImpl : ProvisionCallback {

        override fun onIdle() {

        }

        override fun onClear() {
            // Clearing the store leaves buildRequest's bundleId null, so a later session requests
            // a new configuration.
            provisionRepository.clearProvision()
        }

        override fun onFailed() {
            publishState(ApiResult.Failed)
            // Releasing with null keeps callers of the waits from staying suspended after a
            // failure.
            releasePending()
        }

        // Completes both waits with null and clears them, so awaiting callers resume. The status
        // wait ends only once its own request has answered: another call's error (photo, resume,
        // suspend) leaves it waiting for that reply.
        private fun releasePending() {
            synchronized(this@ProvisionManager) {
                if (!touchNetHidMobileIDProvision.isFetching) {
                    pendingProvision?.complete(null)
                    pendingProvision = null
                }
                pendingProvisionFetch?.complete(null)
                pendingProvisionFetch = null
            }
        }

        override fun onDismissed() {
            provisionRepository.clearProvision()
            publishState(ApiResult.CardRemoved)
        }

        override fun onPrepare() {

        }

        override fun onReset() {
            provisionRepository.clearProvision()
        }

        override fun onPictureReceived() {
            synchronized(this@ProvisionManager) {
                // Decoding errors, including malformed base64, are logged and leave null;
                // BitmapFactory also returns null for bytes that are not an image.
                pictureState.value = try {
                    touchNetHidMobileIDProvision.resultBase64?.let {
                        val bytes = Base64.decode(it, Base64.DEFAULT)
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                } catch (th: Throwable) {
                    Log.w("TouchNetProvisioner", "Error getting HID mobile picture", th)
                    null
                }
            }
        }

        override fun onRetry() {
            publishState(ApiResult.Retry)
        }

        override fun onProvisioned(bundleId: String?) {
            // Nothing is saved if either the bundle id or the pending account id is null.
            val accountId = pendingAccountId
            if (bundleId != null && accountId != null) {
                // The inner apply is Kotlin's scope function; the trailing apply() is the Editor's
                // asynchronous write.
                provisionRepository.getSharedPreferences().edit().apply {
                    // Example: bundle "b1" for account "a7" is saved as
                    // {"bundleId":"b1","accountId":"a7"} under touchNetProvision.
                    val provisionString = ObjectMapper().run {
                        createObjectNode().run {
                            put("bundleId", bundleId)
                            put("accountId", accountId)
                            writeValueAsString(this)
                        }
                    }
                    putString("touchNetProvision", provisionString)
                }.apply()
            }
            // Cleared whether or not anything was saved.
            pendingAccountId = null
        }

        override fun onPause() {

        }

        override fun onStopped() {
            publishState(ApiResult.Stopped)
            // The reporter is restarted straight after each stop.
            touchNetHidMobileIDProvision.start()
        }

        override fun onClosed() {
            publishState(ApiResult.Closed)
        }

        override fun onError(message: String?, errorCode: String?) {
            publishState(ApiResult.Error(message, errorCode))
            releasePending()
        }

        override fun onReady() {
            // Shares the lock with releasePending, so a ready event and an error cannot interleave
            // their completions; both waits receive the reporter itself.
            synchronized(this@ProvisionManager) {
                publishState(ApiResult.Finished)
                pendingProvision?.complete(touchNetHidMobileIDProvision)
                pendingProvision = null
                pendingProvisionFetch?.complete(touchNetHidMobileIDProvision)
                pendingProvisionFetch = null
            }
        }
    }

    /**
     * Returns null at once when no pass is stored; otherwise starts a status fetch and suspends
     * until onReady gives the reporter or an error callback gives null.
     */
    private suspend fun awaitProvision(accountSession: AccountSessionResult): ReaderInfoReporter? {
        return buildRequest().run {
            sessionId = accountSession.accountSessionId
            touchNetHidMobileIDProvision.accountId = accountSession.accountId
            if (bundleId != null) {
                // Joins a wait already in progress instead of starting the reporter again.
                val statusFetch = pendingProvision ?: CompletableDeferred<ReaderInfoReporter?>().also { deferred ->
                    pendingProvision = deferred
                    publishState(ApiResult.DetailsStarted)
                    // Emptied so the status mapped later comes from this fetch or stays empty.
                    touchNetHidMobileIDProvision.status = ""
                    touchNetHidMobileIDProvision.start()
                }
                statusFetch.await()
            } else null
        }
    }

    /**
     * Resumes the stored pass (after a Kurogo login); the reply goes to the resume listeners.
     */
    suspend fun resumePass() = managePass(
        "resume",
        ResumeResponseListener(touchNetHidMobileIDProvision),
        ResumeNetworkErrorListener(touchNetHidMobileIDProvision)
    )

    /**
     * Suspends the stored pass (after a Kurogo logout); the reply goes to the suspend listeners.
     */
    suspend fun suspendPass() = managePass(
        "suspend",
        SuspendResponseListener(touchNetHidMobileIDProvision),
        ResumeErrorListener(touchNetHidMobileIDProvision)
    )

    /**
     * POSTs the pass action with the current account session.
     */
    private suspend fun managePass(
        action: String,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        // Suspends until the session flow emits, and uses only that first session's id.
        buildRequest().sessionId = accountSessionResult.first().accountSessionId
        val request = ProvisionRequest(
            ReaderInfoReporter.manageUrl(),
            ReaderInfoReporter.passAction(touchNetHidMobileIDProvision, action),
            listener,
            errorListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(20000, 0, 1f))
        // Returns once queued; the reply reaches only the given listeners, not this caller.
        touchNetHidMobileIDProvision.requestQueue.add(request)
    }

    fun publishState(state: ApiResult) {
        // Launching lets non-suspending callbacks publish; each state is emitted in its own
        // coroutine.
        coroutineScope.launch {
            stateEvents.emit(state)
        }
    }

    /**
     * Each call sets up the one shared request; its bundleId is null when no provision is stored.
     */
    fun buildRequest(): ApiRequest {
        // Every call rewrites the singleton's base URL, API key and bundleId, overriding values
        // set elsewhere; sessionId is left to callers.
        return ApiRequest.getInstance().run {
            this@run.baseUrl = buildConfigValues.apiBaseUrl()
            buildConfigValues.initialize()
            this@run.apiKey = "YOUR_API_KEY"
            // Null when the store holds no provision, which awaitProvision treats as no stored
            // pass.
            this@run.bundleId = provisionRepository.loadProvision()?.bundleId
            this@run
        }
    }
}
