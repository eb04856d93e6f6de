/*
 * Builds an authenticated request from the connection, hands it to the injected getResult, and
 * parses the returned body; every failure comes back as Result.failure instead of being thrown.
 */
package app.communicate

import okhttp3.HttpUrl.Companion.toHttpUrl

object CommunicateMessages {
    suspend fun fetchMessages(
        connection: CommunicateConnection,
        getResult: suspend (CommunicateRequest) -> Result<String>,
    ): Result<MessagesResponse> {
        val urlString = "devices/android/${connection.deviceId}/messages"
        // An unparsable base URL makes toHttpUrl throw, which returns early as a failure.
        val request = CommunicateRequest(
            token = connection.token,
            requestUrl = runCatching { connection.url.buildUrl(urlString) }.getOrElse { return Result.failure(it) },
        )

        val serialized = getResult(request).getOrElse {
            return Result.failure(it)
        }

        return runCatching {
            MessagesResponse.MessagesParser.parse(serialized)
        }
    }

    /**
     * addPathSegments splits on slashes and appends each part as its own encoded segment.
     */
    fun String.buildUrl(appendSegment: String): String {
        val httpUrl = this.toHttpUrl().newBuilder()
            .addPathSegments(appendSegment)
            .build()
        return httpUrl.toString()
    }
}
