package app.http

import kotlinx.coroutines.suspendCancellableCoroutine
import net.jalvovia.c0_2
import net.jalvovia.e0_2
import net.jalvovia.e_2
import net.jalvovia.f0_2
import net.jalvovia.x_2

object PageLoader {

    /**
     * Suspends until the enqueued call's callback either returns the response or rethrows its
     * IOException.
     */
    suspend fun fetch(
        spec: HttpRequestParams
    ): f0_2 = suspendCancellableCoroutine { cont ->
        val callback = ResumingCallback(cont)

        // A request body is only sent with POST requests
        val body = spec.postBody
            ?.takeIf { spec.method == "POST" }
            ?.let { e0_2.a_2.a(it, null) }

        val builder = c0_2.a_2().apply {
            h(spec.requestUrl)

            f(spec.method, body)

            spec
                .headers
                ?.let { x_2.b_2.c(it) }
                ?.let { e(it) }
        }.apply(AppDataReset::applyDefaults)

        val request = builder.b()
        val client = AppDataReset.client()

        // Force-network requests are rebuilt from the built request with e_2.n applied; other
        // requests go out unchanged.
        if (!spec.isForceNetwork) {
            client.c(request).g(callback)
        } else {
            val forceNetworkRequest = request.b()
                .c(e_2.n)
                .b()

            client.c(forceNetworkRequest).g(callback)
        }
    }
}
