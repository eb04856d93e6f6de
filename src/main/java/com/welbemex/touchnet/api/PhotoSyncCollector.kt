package com.welbemex.touchnet.api

import kotlinx.coroutines.flow.collectLatest
import org.json.JSONException
import org.json.JSONObject
import hid.provisioning.MobileIdPictureErrorListener
import hid.provisioning.MobileIdPictureListener
import provisioning.Provision
import provisioning.ProvisioningRequest
import app.resources2.ApiRequest
import retry.RetryPolicy

class PhotoSyncCollector(private val repository: ProvisionManager) {

    suspend fun collect() {
        // A new session cancels the previous block if it is still running.
        repository.accountSessionFlow.collectLatest { accountSessionResult ->
            val accountSessionId = accountSessionResult.accountSessionId ?: return@collectLatest
            repository.buildRequest().operatorId = accountSessionId

            val provision = repository.provision
            val url = "${ApiRequest.current().baseUrl}/account/photo/get"
            // The request's SessionID comes from ApiRequest.current(), not from the account
            // session.
            val token = ApiRequest.current().sessionId
            val ob = JSONObject()
            // If a put throws, the error is logged and the request is still sent with the fields
            // already added.
            try {
                ob.put("SessionID", token)
                ob.put("ImageWidth", "0")
                ob.put("ImageHeight", "0")
                ob.put("AsBase64", true)
            } catch (e: JSONException) {
                Provision.logError(
                    11,
                    "",
                    "ID Mobile ID details failed! \n" + e.message,
                    "-7801",
                    "",
                    provision.reporterTag
                )
            }
            // Both listeners get the provision, so the response and any error are reported through
            // it.
            val request = ProvisioningRequest(
                url,
                ob,
                MobileIdPictureListener(provision),
                MobileIdPictureErrorListener(provision)
            )
            request.retryPolicy = RetryPolicy(20000, 0)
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
