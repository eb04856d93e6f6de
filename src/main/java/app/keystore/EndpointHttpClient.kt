package app.keystore

import app.keystore.EndpointApi.HttpMethod
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

open class EndpointHttpClient @JvmOverloads constructor(
    endpointPinnedCerts: List<Environment>? = null,
    connectTimeoutMillis: Int = DEFAULT_CONNECT_TIMEOUT_MS,
    readTimeoutMillis: Int = DEFAULT_READ_TIMEOUT_MS,
    writeTimeoutMillis: Int = DEFAULT_WRITE_TIMEOUT_MS,
    replaceConnectionSpec: Boolean = false,
) : EndpointApi {

    private val logger = ClassCache.adapterFor(EndpointHttpClient::class.java)
    private val client: te.b0_2

    // In-memory cookie store keyed by host
    private val cookieJar = object : te.p_2 {
        private val cookieStore = HashMap<String, List<te.n_2>>()

        override fun saveFromResponse(url: te.y_2, cookies: List<te.n_2>) {
            cookieStore[url.d] = cookies
        }

        override fun loadForRequest(url: te.y_2): List<te.n_2> {
            val cookies = cookieStore[url.d]
            return cookies ?: ArrayList()
        }
    }

    init {
        val baseSpec = te.m_2.e
        val spec = te.m_2(baseSpec.a, baseSpec.b, baseSpec.c, baseSpec.d)
        val builder = te.b0_2.a_2()
        builder.a(
            connectTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS
        )
        builder.c(
            readTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS
        )
        builder.d(
            writeTimeoutMillis.toLong(),
            TimeUnit.MILLISECONDS
        )
        builder.h =
            true
        builder.i = true
        builder.f = true
        builder.j = cookieJar
        if (!replaceConnectionSpec) builder.b(
            listOf(
                spec
            )
        )
        if (endpointPinnedCerts != null) {
            val certificatePinnerB = te.h_2.a_2()
            val iterator = endpointPinnedCerts.iterator()
            while (iterator.hasNext()) {
                val environment = iterator.next()
                val hostname: String = environment.host()
                val pin: String = environment.publicKey()
                certificatePinnerB.a(hostname, *arrayOf(pin))
            }
            val certificatePinner: te.h_2 =
                te.h_2(
                    certificatePinnerB.a.toSet(),
                    null
                )
            if (certificatePinner != builder.v) {
                builder.D = null
            }
            builder.v = certificatePinner
        }

        this.client = te.b0_2(builder)
    }

    private fun buildCall(
        httpMethod: HttpMethod,
        url: URL,
        contentType: String,
        body: String?,
        authorization: String?,
        headerMap: Map<String, String>
    ): te.f_2 {
        val requestBuilder = te.c0_2.a_2()
        requestBuilder.i(url)
        requestBuilder.a(
            StringDecoder.decodeWithTwoKeys(
                "",
                (AlphaKey.seed() xor 0x75600).toChar(),
                (DeltaKey.seed() xor 0xe746d248.toInt()).toChar()
            ),
            contentType
        )
        requestBuilder.a(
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
                requestBuilder.a(key, value)
            }
        }
        val requestBody: te.d0_2? = if (httpMethod == HttpMethod.GET || body == null) null else {
            if (body.isNotEmpty() && contentType == StringDecoder.decodeWithThreeKeys(
                    "",
                    (GammaKey.seed() xor 0x9c699774.toInt()).toChar(),
                    (DeltaKey.seed() xor 0xe746d248.toInt()).toChar(),
                    (AlphaKey.seed() xor 0x7563c).toChar()
                )
            ) {
                te.e0_2.a_2.a(body, MEDIA_TYPE)
            } else {
                te.e0_2.a_2.a(body, te.a0_2.a_2.b(contentType))
            }
        }
        requestBuilder.f(httpMethod.name, requestBody)
        when {
            authorization != null -> {
                logger.javaClass
                requestBuilder.a(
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
                requestBuilder.a(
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
        return client.c(requestBuilder.b())
    }

    @Throws(IOException::class, EndpointException::class)
    private fun getResponse(
        response: te.f0_2,
        url: URL
    ): ReadbackResponse {
        val code = response.d
        val bodyText = response.g?.L()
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
        var result: String? = str
        if (str != null) {
            val containsAccessToken =
                jc.r_2.m(str, EndpointApiProperty.ACCESS_TOKEN.toString(), true)
            val containsPushId = jc.r_2.m(str, EndpointApiProperty.PUSH_ID.toString(), true)
            if (containsPushId || containsAccessToken) {
                try {
                    val json = (m8.i_2().b(
                        m8.n_2::class.java,
                        str
                    ) as m8.n_2).a()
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

    private fun removeSensitiveFields(tokenResponse: m8.p_2?) {
        if (tokenResponse != null) {
            tokenResponse.a.remove(EndpointApiProperty.ACCESS_TOKEN.toString())
            tokenResponse.a.remove(EndpointApiProperty.PUSH_ID.toString())
        }
    }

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
            getResponse(buildCall(httpMethod, requestUrl, contentType, body, authorization, map).b(), requestUrl)
        } catch (e: Exception) {
            logger.javaClass
            throw EndpointException(e.message, e)
        }
    }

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

    @Throws(EndpointException::class)
    override fun deferRequest(
        url: String,
        httpMethod: HttpMethod,
        authorization: String?
    ): () -> ReadbackResponse {
        return { sendRequestDefault(url, httpMethod, authorization) }
    }

    companion object {
        const val DEFAULT_CONNECT_TIMEOUT_MS = 6000
        const val DEFAULT_READ_TIMEOUT_MS = 15000
        const val DEFAULT_WRITE_TIMEOUT_MS = 5000

        private val CHARSET = Charset.forName(
            StringDecoder.decodeWithThreeKeys(
                "",
                (AlphaKey.seed() xor 0x756c0).toChar(),
                (GammaKey.seed() xor 0x9c69978b.toInt()).toChar(),
                (DeltaKey.seed() xor 0xe746d24e.toInt()).toChar()
            )
        )

        private val MEDIA_TYPE: te.a0_2 = te.a0_2.a_2.b(
            StringDecoder.decodeWithThreeKeys(
                "",
                (DeltaKey.seed() xor 0xe746d258.toInt()).toChar(),
                (DeltaKey.seed() xor 0xe746d21e.toInt()).toChar(),
                (GammaKey.seed() xor 0x9c699736.toInt()).toChar(),
            )
        )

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
