package app.communicate

import net.jalvovia.HttpUrl

object CommunicateMessages {
    suspend fun fetchMessages(
        connection: CommunicateConnection,
        getResult: suspend (CommunicateRequest) -> Result<String>,
    ): Result<MessagesResponse> {
        val urlString = "devices/android/${connection.deviceId}/messages"
        val request = CommunicateRequest(
            token = connection.token,
            requestUrl = connection.url.buildUrl(urlString),
        )

        val serialized = getResult(request).getOrElse {
            return Result.failure(it)
        }

        return runCatching {
            MessagesResponse.parse(serialized)
        }
    }

    fun String.buildUrl(appendSegment: String): String {
        val httpUrl = HttpUrl.Builder().apply { parse(null, this@buildUrl) }.build().newBuilder()
            .addPathSegment(appendSegment)
            .build()
        return httpUrl.toString()
    }
}
