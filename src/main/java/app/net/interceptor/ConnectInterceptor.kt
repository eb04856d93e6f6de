/*
 * Acquires a healthy connection for the call, wraps its codec in an Exchange, and passes a chain
 * that carries that exchange on to the remaining interceptors. The call must still accept
 * exchanges and have no open request or response body. Once the exchange is stored on the call,
 * both body flags are set.
 */
package app.net.interceptor

import http.Chain
import java.io.IOException
import net.jalvovia.HttpResponse
import net.jalvovia.Interceptor
import okhttp3.internal.connection.RouteException

/**
 * Opens a connection to the target server and proceeds to the next interceptor.
 */
object ConnectInterceptor : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Chain): HttpResponse {
    val call = chain.call
    synchronized(call) {
      check(call.expectMoreExchanges) { "released" }
      check(!call.responseBodyOpen)
      check(!call.requestBodyOpen)
    }
    val connectionFinder = call.connectionFinder!!
    val client = call.client
    val codec = try {
      connectionFinder.findHealthyConnection(
        chain.connectTimeoutMillis,
        chain.readTimeoutMillis,
        chain.writeTimeoutMillis,
        client.pingIntervalMillis,
        client.retryOnConnectionFailure,
        chain.request.method != "GET"
      ).newCodec(client, chain)
    } catch (e: RouteException) {
      connectionFinder.trackFailure(e.lastConnectException)
      throw e
    } catch (e: IOException) {
      connectionFinder.trackFailure(e)
      // Other I/O failures are recorded and then rethrown wrapped in a RouteException.
      throw RouteException(e)
    }
    val exchange = Exchange(call, call.eventListener, connectionFinder, codec)
    call.interceptorScopedExchange = exchange
    call.exchange = exchange
    synchronized(call) {
      call.requestBodyOpen = true
      call.responseBodyOpen = true
    }
    // Cancellation is checked only after the exchange is attached to the call.
    if (call.canceled) throw IOException("Canceled")
    val connectedChain = chain.copy(exchange = exchange)
    return connectedChain.proceed(chain.request)
  }
}
