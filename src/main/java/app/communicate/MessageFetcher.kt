package app.communicate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

object MessageFetcher {
    /**
     * Fetch the response body for the given request.
     *
     * @param request The request (url and token) to fetch.
     * @param client The client that executes the call.
     */
    suspend fun fetchMessageBody(
        request: CommunicateRequest,
        client: OkHttpClient,
    ): Result<String> = runCatching {
        withContext(Dispatchers.IO) {
            val httpRequest = Request.Builder()
                .url(request.requestUrl)
                .method("GET", null)
                .headers(
                    Headers.Builder()
                        .add("Authorization", "Bearer ${request.token}")
                        .add("accept", "application/vnd.modo.communicate.v3")
                        .add("Content-Type", "application/json")
                        .build()
                ).build()

            client.newCall(httpRequest).execute().use { response ->
                val bodyString = response.body?.string()
                if (bodyString.isNullOrEmpty()) {
                    throw IllegalArgumentException("Body of response was empty")
                }
                bodyString
            }
        }
    }
}
