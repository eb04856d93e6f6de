/*
 * Bundles one request's URL, method (GET by default), optional headers, body and force-network
 * flag.
 */
package app.http

data class HttpRequestParams(
        val requestUrl: String,
        val method: String = "GET",
        val headers: Map<String, String>? = null,
        val isForceNetwork: Boolean = false,
        val postBody: String? = null) {
}
