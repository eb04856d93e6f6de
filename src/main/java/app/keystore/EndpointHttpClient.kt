/*
 * Sends HTTP requests to a configured endpoint through one OkHttp client and returns each status
 * code and body as a ReadbackResponse. The constructor builds that client once, with timeouts,
 * redirect following, connection retry, a per-host cookie jar, an optional single connection spec
 * and optional certificate pins taken from Environment entries. Every public send method goes
 * through sendRequest. sendRequest calls logRequest, parses the URL, builds a Call via buildCall,
 * executes it synchronously and hands the Response to getResponse. Any exception on that path,
 * including the one raised for status 503, reaches the caller wrapped in an EndpointException.
 */
package app.keystore

import app.keystore.EndpointApi.HttpMethod
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

open class EndpointHttpClient @JvmOverloads constructor(
    endpointPinnedCerts: List<Environment>? = null,
    connectTimeoutMillis: Int = DEFAULT_CONNECT_TIMEOUT_MS,
    readTimeoutMillis: Int = DEFAULT_READ_TIMEOUT_MS,
    writeTimeoutMillis: Int = DEFAULT_WRITE_TIMEOUT_MS,
    replaceConnectionSpec: Boolean = false,
) : EndpointApi {

    private val logger = ClassCache.adapterFor(EndpointHttpClient::class.java)
    /**
     * Built once in init and shared by every call, so all requests get the same timeouts, cookies
     * and pins.
     */
    private val client: OkHttpClient

    // In-memory cookie store keyed by host
    private val cookieJar = object : CookieJar {
        // Keeps only the cookies from the latest response per host. saveFromResponse replaces the
        // stored list instead of merging it, so a response that sets one cookie drops the host's
        // earlier ones. Ports and paths are not part of the key.
        private val cookieStore = HashMap<String, List<Cookie>>()

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            cookieStore[url.host] = cookies
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val cookies = cookieStore[url.host]
            // An unknown host gets an empty list, so no Cookie header is sent.
            return cookies ?: ArrayList()
        }
    }

    init {
        val baseSpec = ConnectionSpec.MODERN_TLS
        // The copy of MODERN_TLS is only applied when replaceConnectionSpec is false.
        val spec = ConnectionSpec.Builder(baseSpec).build()
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(
            connectTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS
        )
        builder.readTimeout(
            readTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS
        )
        builder.writeTimeout(
            writeTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS
        )
        builder.followRedirects(
            true)
        builder.followSslRedirects(true)
        // OkHttp may transparently repeat a request after a connection failure, so the server can
        // see the same request more than once.
        builder.retryOnConnectionFailure(true)
        builder.cookieJar(cookieJar)
        // When replaceConnectionSpec is true, OkHttp's default spec list stays. Otherwise only the
        // MODERN_TLS-based spec is allowed, so plain http URLs cannot connect.
        if (!replaceConnectionSpec) builder.connectionSpecs(
            listOf(
                spec
            )
        )
        // A null list disables pinning, while an empty list installs a pinner with no pins.
        // Several entries for one host add pins to that host, and a connection passes if any of
        // them matches. A pin string CertificatePinner does not accept makes add throw while the
        // client is being constructed.
        if (endpointPinnedCerts != null) {
            val certificatePinnerB = CertificatePinner.Builder()
            val iterator = endpointPinnedCerts.iterator()
            while (iterator.hasNext()) {
                val environment = iterator.next()
                val hostname: String = environment.host()
                val pin: String = environment.publicKey()
                certificatePinnerB.add(hostname, *arrayOf(pin))
            }
            val certificatePinner: CertificatePinner =
                certificatePinnerB.build()
            builder.certificatePinner(certificatePinner)
        }

        this.client = builder.build()
    }

    /**
     * Only assembles the request; the caller executes the returned Call. Two headers with decoded
     * names always carry contentType. Then each headerMap entry is added with addHeader, so a name
     * repeated there produces several values rather than replacing one.
     */
    private fun buildCall(
        httpMethod: HttpMethod,
        url: URL,
        contentType: String,
        body: String?,
        authorization: String?,
        headerMap: Map<String, String>
    ): Call {
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        requestBuilder.addHeader(
            StringDecoder.decodeWithTwoKeys(
                "",
                (AlphaKey.seed() xor 0x75600).toChar(),
                (DeltaKey.seed() xor 0xe746d248.toInt()).toChar()
            ),
            contentType
        )
        requestBuilder.addHeader(
            StringDecoder.decodeWithThreeKeys(
                "",
                (BetaKey.seed() xor 0x7f185ee9).toChar(),
                (DeltaKey.seed() xor 0xe746d221.toInt()).toChar(),
                (GammaKey.seed() xor 0x9c699730.toInt()).toChar()
            ),
            contentType
        )
        if (headerMap.isNotEmpty()) {
            for ((key, value) in headerMap) {
                requestBuilder.addHeader(key, value)
            }
        }
        // GET requests and null bodies get no request body, so a body passed with GET is dropped.
        // A non-empty body whose contentType equals the decoded string uses the fixed MEDIA_TYPE.
        // Any other body, including an empty one, is typed by parsing contentType, and a malformed
        // contentType throws IllegalArgumentException.
        val requestBody: RequestBody? = if (httpMethod == HttpMethod.GET || body == null) null else {
            if (body.isNotEmpty() && contentType == StringDecoder.decodeWithThreeKeys(
                    "",
                    (GammaKey.seed() xor 0x9c699774.toInt()).toChar(),
                    (DeltaKey.seed() xor 0xe746d248.toInt()).toChar(),
                    (AlphaKey.seed() xor 0x7563c).toChar()
                )
            ) {
                body.toRequestBody(MEDIA_TYPE)
            } else {
                body.toRequestBody(contentType.toMediaType())
            }
        }
        // OkHttp rejects a null body for methods that require one, such as POST, so that
        // combination throws here and surfaces as EndpointException.
        requestBuilder.method(httpMethod.name, requestBody)
        when {
            authorization != null -> {
                logger.javaClass
                requestBuilder.addHeader(
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (BetaKey.seed() xor 0x7f185e38).toChar(),
                        (GammaKey.seed() xor 0x9c699734.toInt()).toChar()
                    ),
                    authorization
                )
            }
            url.userInfo != null && headerMap.isEmpty() -> {
                logger.javaClass
                val userInfo = url.userInfo
                val bytes = userInfo.toByteArray(CHARSET)
                val encoded: ByteArray = sh.a_2.b(bytes, bytes.size)
                val credentials = String(encoded, CHARSET)
                requestBuilder.addHeader(
                    StringDecoder.decodeWithTwoKeys(
                        "",
                        (BetaKey.seed() xor 0x7f185e05).toChar(),
                        (BetaKey.seed() xor 0x7f185ee3).toChar()
                    ),
                    StringDecoder.decodeWithThreeKeys(
                        "",
                        (GammaKey.seed() xor 0x9c699783.toInt()).toChar(),
                        (DeltaKey.seed() xor 0xe746d2d7.toInt()).toChar(),
                        (BetaKey.seed() xor 0x7f185ee3).toChar()
                    ) + credentials
                )
            }
        }
        return client.newCall(requestBuilder.build())
    }

    /**
     * Reading the body with string() consumes and closes it, so the Response needs no further
     * closing. Only 503 raises an EndpointException; every other code, including other 4xx and 5xx
     * codes, is returned as data for the caller to check. A missing body gives null bodyText.
     */
    @Throws(IOException::class, EndpointException::class)
    private fun getResponse(
        response: Response,
        url: URL
    ): ReadbackResponse {
        val code = response.code
        val bodyText = response.body?.string()
        logResponse(url, code, bodyText)
        return if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
            throw EndpointException(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (BetaKey.seed() xor 0x7f185eb3).toChar(),
                    (GammaKey.seed() xor 0x9c69976a.toInt()).toChar(),
                    (AlphaKey.seed() xor 0x7563f).toChar()
                )
            )
        } else {
            ReadbackResponse(
                code,
                bodyText
            )
        }
    }

    /**
     * The jc.r_2.m call runs only for non-null bodies, while the status description and URL string
     * are computed for every response.
     */
    private fun logResponse(
        url: URL,
        code: Int,
        body: String?
    ) {
        if (body != null) {
            jc.r_2.m(
                body,
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (DeltaKey.seed() xor 0xe746d244.toInt()).toChar(),
                    (DeltaKey.seed() xor 0xe746d2c4.toInt()).toChar(),
                    (BetaKey.seed() xor 0x7f185ee5).toChar()
                ),
                false
            )
        }
        ReadbackResponse.describeStatus(code)
        logger.javaClass
        url.toString()
    }

    /**
     * Runs before the request is sent. Because redactTokens catches its own parse failures, a body
     * it cannot parse does not stop the request.
     */
    private fun logRequest(
        url: String,
        body: String?,
        httpMethod: HttpMethod
    ) {
        httpMethod.name
        redactTokens(body)
        logger.javaClass
    }

    // Strips the access token and push id from the nested JSON object; null if the payload cannot be parsed
    private fun redactTokens(str: String?): String? {
        // Null, and any text that matches neither jc.r_2.m check for the ACCESS_TOKEN or PUSH_ID
        // names, is returned unchanged.
        var result: String? = str
        if (str != null) {
            val containsAccessToken =
                jc.r_2.m(str, EndpointApiProperty.ACCESS_TOKEN.toString(), true)
            val containsPushId = jc.r_2.m(str, EndpointApiProperty.PUSH_ID.toString(), true)
            if (containsPushId || containsAccessToken) {
                // The catch covers both parsing and the cast, so any failure yields null rather
                // than the original text, which may hold the token.
                try {
                    val json = (m8.i_2().b(
                        m8.n_2::class.java,
                        str
                    ) as m8.n_2).a()
                    // Only the entry under this decoded key is cleaned; tokens elsewhere in the
                    // payload remain. A missing key gives null, which removeSensitiveFields
                    // ignores.
                    val nested = json.a[
                        StringDecoder.decodeWithTwoKeys(
                            "",
                            (DeltaKey.seed() xor 0xe746d249.toInt()).toChar(),
                            (GammaKey.seed() xor 0x9c699735.toInt()).toChar()
                        )
                    ]
                    removeSensitiveFields(nested?.a())
                    result = json.toString()
                } catch (e: Exception) {
                    result = null
                }
            }
        }
        return result
    }

    /**
     * A null argument leaves everything unchanged. Otherwise both property names are removed from
     * tokenResponse.a.
     */
    private fun removeSensitiveFields(tokenResponse: m8.p_2?) {
        if (tokenResponse != null) {
            tokenResponse.a.remove(EndpointApiProperty.ACCESS_TOKEN.toString())
            tokenResponse.a.remove(EndpointApiProperty.PUSH_ID.toString())
        }
    }

    /**
     * Logging comes first, so redaction runs even for a malformed URL. URL(url) may throw
     * MalformedURLException, and execute blocks the caller until a response or timeout. Those
     * errors and network IOExceptions are all rethrown as EndpointException with the original as
     * cause.
     */
    @Throws(EndpointException::class)
    override fun sendRequest(
        url: String,
        contentType: String,
        body: String?,
        httpMethod: HttpMethod,
        authorization: String?,
        map: Map<String, String>
    ): ReadbackResponse {
        logRequest(url, body, httpMethod)
        return try {
            val requestUrl = URL(url)
            getResponse(buildCall(httpMethod, requestUrl, contentType, body, authorization, map).execute(), requestUrl)
        } catch (e: Exception) {
            logger.javaClass
            throw EndpointException(e.message, e)
        }
    }

    /**
     * Fixes contentType to a decoded value and passes the caller's headers through; a non-empty
     * map also suppresses the user-info header in buildCall.
     */
    @Throws(EndpointException::class)
    override fun sendRequestWithHeaders(
        url: String,
        httpMethod: HttpMethod,
        body: String?,
        authorization: String?,
        map: Map<String, String>
    ): ReadbackResponse {
        return sendRequest(
            url,
            StringDecoder.decodeWithTwoKeys(
                "",
                (GammaKey.seed() xor 0x9c699787.toInt()).toChar(),
                (DeltaKey.seed() xor 0xe746d24e.toInt()).toChar()
            ),
            body,
            httpMethod,
            authorization,
            map
        )
    }

    /**
     * Leaves out the header map, so sendRequest's default for it applies, and fixes a different
     * decoded contentType.
     */
    @Throws(EndpointException::class)
    override fun sendRequestSimple(
        url: String,
        body: String?,
        httpMethod: HttpMethod,
        authorization: String?
    ): ReadbackResponse {
        return sendRequest(
            url,
            StringDecoder.decodeWithTwoKeys(
                "",
                (GammaKey.seed() xor 0x9c6997d5.toInt()).toChar(),
                (DeltaKey.seed() xor 0xe746d24c.toInt()).toChar()
            ),
            body,
            httpMethod,
            authorization
        )
    }

    /**
     * Always sends a null body, so GET works while methods that OkHttp requires a body for fail
     * with EndpointException.
     */
    @Throws(EndpointException::class)
    override fun sendRequestDefault(
        url: String,
        httpMethod: HttpMethod,
        authorization: String?
    ): ReadbackResponse {
        return sendRequest(
            url,
            StringDecoder.decodeWithThreeKeys(
                "",
                (BetaKey.seed() xor 0x7f185e09).toChar(),
                (AlphaKey.seed() xor 0x7565a).toChar(),
                (AlphaKey.seed() xor 0x75639).toChar()
            ),
            null,
            httpMethod,
            authorization
        )
    }

    /**
     * Nothing is sent here. Each invocation of the returned function performs a new blocking
     * request with the captured arguments, so calling it twice sends twice.
     */
    @Throws(EndpointException::class)
    override fun deferRequest(
        url: String,
        httpMethod: HttpMethod,
        authorization: String?
    ): () -> ReadbackResponse {
        return { sendRequestDefault(url, httpMethod, authorization) }
    }

    companion object {
        /**
         * Values are in milliseconds and are converted with toLong; OkHttp treats 0 as no timeout.
         */
        const val DEFAULT_CONNECT_TIMEOUT_MS = 6000
        const val DEFAULT_READ_TIMEOUT_MS = 15000
        const val DEFAULT_WRITE_TIMEOUT_MS = 5000

        /**
         * Resolved once when the class is initialized. Charset.forName throws for an unsupported
         * name, which would make that initialization fail.
         */
        private val CHARSET = Charset.forName(
            StringDecoder.decodeWithThreeKeys(
                "",
                (AlphaKey.seed() xor 0x756c0).toChar(),
                (GammaKey.seed() xor 0x9c69978b.toInt()).toChar(),
                (DeltaKey.seed() xor 0xe746d24e.toInt()).toChar()
            )
        )

        /**
         * Used by buildCall only for non-empty bodies whose contentType equals the decoded
         * comparison string there.
         */
        private val MEDIA_TYPE: MediaType =
            StringDecoder.decodeWithThreeKeys(
                "",
                (DeltaKey.seed() xor 0xe746d258.toInt()).toChar(),
                (DeltaKey.seed() xor 0xe746d21e.toInt()).toChar(),
                (GammaKey.seed() xor 0x9c699736.toInt()).toChar(),
            ).toMediaType()

        @JvmField
        val PREFIX: String =
            StringDecoder.decodeWithThreeKeys(
                "",
                (AlphaKey.seed() xor 0x7560a).toChar(),
                (BetaKey.seed() xor 0x7f185eb2).toChar(),
                (AlphaKey.seed() xor 0x7563e).toChar()
            )
    }
}
