/*
 * Reports each HTTP call made through an OkHttp client as a LoggingEvent.HttpRequest to the
 * LogListener, recording its status and round-trip time. Before the call proceeds, the request URL
 * is wrapped in a KgoUrlImpl built from KgoUrlCreator's shared app URL, base URL and application
 * id. KgoUrlCreator must therefore be set up before any request, or every request fails. The
 * response itself is returned unchanged.
 */
package welbemex.kurogo.logging

import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Request
import okhttp3.Response

/** A class that sends [LoggingEvent.HttpRequest]s to the [LogListener] */
class HttpRequestLoggingInterceptor(
    private val getDeviceInformation: () -> DeviceInformation,
    private val logger: LogListener,
) : Interceptor {
    override fun intercept(chain: Chain): Response {
        val request: Request = chain.request()

        // Rewrite url to Kurogo url
        val internalUrl = request.url.toString()
        // Throws before the request is sent when the app URL or base URL is missing. The
        // application id is force-unwrapped, so it must be set as well.
        val kgoUrl: KgoUrlImpl? = KgoUrlCreator.getAppUrl.let { appBaseUrl ->
            if (appBaseUrl == null || KgoUrlCreator.getBaseUrl == null) {
                throw Exception ("KgoUrlCreator.init() must be called before calling create()")
            }

            if (internalUrl == null) {
                null
            } else {
                KgoUrlImpl(
                    originalUrl = internalUrl,
                    getAppUrl = appBaseUrl,
                    getBaseUrl = KgoUrlCreator.getBaseUrl!!,
                    getApplicationId = KgoUrlCreator.getApplicationId!!
                )
            }
        }

        val response: Response = chain.proceed(request)
        // Only responses that have a body produce an event.
        response.body?.let {
            val status = response.code
            // Both timestamps become 0 when there is no receive time, which gives a round trip of
            // 0. Otherwise, for example, sent at 1000 and received at 1250 gives 250 ms.
            val sentRequestAtMillis = if (response.receivedResponseAtMillis != 0L) response.sentRequestAtMillis else 0L
            val receivedResponseAtMillis = if (response.receivedResponseAtMillis != 0L) response.receivedResponseAtMillis else 0L
            val requestTimeRoundTripMilliseconds = if (
                sentRequestAtMillis != 0L &&
                receivedResponseAtMillis != 0L
            ) receivedResponseAtMillis - sentRequestAtMillis else 0L
            // Falls back to an empty string when no KgoUrlImpl was built.
            val url = kgoUrl?.internalUrl ?: ""

            // Log
            val httpRequestEvent = LoggingEvent.HttpRequest(
                requestTimeRoundTripMilliseconds,
                url,
                status,
                deviceInformation = getDeviceInformation()
            )
            logger.onEventLogged(httpRequestEvent, getDeviceInformation().loggingEnabled ?: false)
        }
        return response
    }
}
