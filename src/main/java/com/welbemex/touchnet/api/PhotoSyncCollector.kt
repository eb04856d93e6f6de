/*
 * For each account session the repository emits, sets its id on the shared request and queues a
 * Volley POST to the photo endpoint. The body's SessionID is read back from the ApiRequest
 * singleton, so the id has to be set before the token is read. The reply goes to
 * MobileIdPictureListener or MobileIdPictureErrorListener, both bound to the provision. A JSON
 * build failure is reported through ReaderInfoReporter to the provision's callback.
 */
package com.welbemex.touchnet.api

import kotlinx.coroutines.flow.collectLatest
import org.json.JSONException
import org.json.JSONObject
import hid.provisioning.MobileIdPictureErrorListener
import hid.provisioning.MobileIdPictureListener
import hid.provisioning.ProvisionRequest
import hid.provisioning.ReaderInfoReporter
import app.resources2.ApiRequest
import com.android.volley.DefaultRetryPolicy

class PhotoSyncCollector(private val repository: ProvisionManager) {

    suspend fun collect() {
        repository.accountSessionResult.collectLatest { accountSessionResult ->
            val accountSessionId = accountSessionResult.accountSessionId ?: return@collectLatest
            repository.buildRequest().sessionId = accountSessionId

            val provision = repository.touchNetHidMobileIDProvision
            val url = "${ApiRequest.getInstance().baseUrl}/account/photo/get"
            // The request's SessionID is the account session just set on the shared ApiRequest.
            val token = ApiRequest.getInstance().sessionId
            val ob = JSONObject()
            try {
                ob.put("SessionID", token)
                ob.put("ImageWidth", "0")
                ob.put("ImageHeight", "0")
                ob.put("AsBase64", true)
            } catch (e: JSONException) {
                // A failed put is reported with these codes, but execution still goes on to build
                // and queue the request below.
                ReaderInfoReporter.notifyResult(
                    11,
                    "",
                    "ID Mobile ID details failed! \n" + e.message,
                    "-7801",
                    "",
                    provision.callback
                )
            }
            val request = ProvisionRequest(
                url,
                ob,
                MobileIdPictureListener(provision),
                MobileIdPictureErrorListener(provision)
            )
            // Uses a 20,000 ms timeout, zero retries and a backoff multiplier of 1, so a slow
            // reply fails once rather than being sent again.
            request.setRetryPolicy(DefaultRetryPolicy(20000, 0, 1f))
            try {
                ob.toString(1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Adding request to request queue
            provision.requestQueue.add(request)
        }
    }

}
