/*
 * Turns an HttpRequestParams into an OkHttp call and suspends until it answers. The builder gets
 * the spec's URL, method and headers first, then AppDataReset.applyDefaults, and the client comes
 * from AppDataReset. A ResumingCallback handed to enqueue resumes the coroutine with the Response
 * or throws the IOException into it.
 */
package app.http

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CacheControl
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object PageLoader {

    suspend fun fetch(
        spec: HttpRequestParams
    ): Response = suspendCancellableCoroutine { cont ->
        val callback = ResumingCallback(cont)

        // A request body is only sent with POST requests
        val body = spec.postBody
            ?.takeIf { spec.method == "POST" }
            ?.let { it.toRequestBody(null) }

        val builder = Request.Builder().apply {
            url(spec.requestUrl)

            // A POST spec needs a postBody, because OkHttp's method() rejects POST with a null
            // body; other methods get null here.
            method(spec.method, body)

            // headers() replaces every header set so far, so it must come before applyDefaults or
            // those defaults would be lost.
            spec
                .headers
                ?.let { it.toHeaders() }
                ?.let { headers(it) }
        }.apply(AppDataReset::applyDefaults)

        val request = builder.build()
        val client = AppDataReset.client()

        // Force-network requests are rebuilt from the built request with FORCE_NETWORK applied; other
        // requests go out unchanged.
        if (!spec.isForceNetwork) {
            client.newCall(request).enqueue(callback)
        } else {
            // newBuilder() keeps URL, method, body and headers and only adds the no-cache control.
            val forceNetworkRequest = request.newBuilder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()

            client.newCall(forceNetworkRequest).enqueue(callback)
        }
    }
}
