/*
 * Sends synchronous HTTP requests through one OkHttpClient that is configured once, when the
 * object is built. fetch parses the URL and gets an unstarted Call from execute. It then runs that
 * call on the calling thread and wraps the status code and body text in an HttpResponse. execute
 * adds two fixed headers whose names and values are built at run time, then the caller's headers,
 * then the method and body. Any exception on this path reaches the caller as an HttpException.
 */
package app.keystore

import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * disableListings only decides whether connectionSpecs is set; when true, OkHttp's default
 * connection specs stay in force.
 */
class HttpFetcher(disableListings: Boolean = false) : Fetcher {

    private val logger = ClassCache.adapterFor(HttpFetcher::class.java)

    /**
     * Built once in init and shared by every call this instance makes.
     */
    private val client: OkHttpClient

    init {
        val defaultSpec = ConnectionSpec.MODERN_TLS
        // A builder seeded from MODERN_TLS and built unchanged, so it carries the same TLS
        // settings.
        val connectionSpec = ConnectionSpec.Builder(defaultSpec).build()
        client = OkHttpClient.Builder().also {
            // Timeouts are connect 10 s, read 20 s and write 10 s.
            it.connectTimeout(10_000, TimeUnit.MILLISECONDS)
            it.readTimeout(20_000, TimeUnit.MILLISECONDS)
            it.writeTimeout(10_000, TimeUnit.MILLISECONDS)
            it.followRedirects(true)
            it.followSslRedirects(true)
            it.retryOnConnectionFailure(true)
            // With only this TLS spec in the list, OkHttp refuses plain http URLs because
            // ConnectionSpec.CLEARTEXT is absent.
            if (!disableListings) it.connectionSpecs(listOf(connectionSpec))
        }.build()
    }

    private fun logResponse(url: URL, code: Int, message: String?) {
        HttpResponse.describe(code)
        url.toString()
    }

    @Throws(IOException::class, HttpException::class)
    private fun buildResponse(response: Response, url: URL): app.keystore.HttpResponse {
        val code = response.code
        // string() reads the whole body into memory and closes it; the result is null when the
        // response has no body.
        val body = response.body?.string()
        logResponse(url, code, body)
        // No status check happens here, so a 404 or 500 comes back as a normal HttpResponse.
        return app.keystore.HttpResponse(code, body)
    }

    override fun fetch(
        url: String,
        data: String?,
        method: HttpMethod,
        headers: Map<String, String>,
    ): app.keystore.HttpResponse {
        method.name
        // A malformed URL, a network failure or a request-builder error raised here is rethrown as
        // an HttpException that keeps the message and cause.
        try {
            val uUrl = URL(url)
            val call = execute(method, uUrl, data, headers)
            return buildResponse(call.execute(), uUrl)
        } catch (e: Exception) {
            throw HttpException(e.message, e)
        }
    }

    /**
     * Returns the Call without running it. addHeader appends rather than replaces, so a caller
     * header sharing a name with a fixed header yields two entries.
     */
    fun execute(method: HttpMethod, url: URL, data: String?, headers: Map<String, String>): Call {
        val builder = Request.Builder()
        builder.url(url)
        builder.addHeader(
            u3acu3c3u3acu3c3u3c3u3acu3ac.И041804180418ИИ0418(
                "",
                (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d26b.toInt()).toChar(),
                (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d295.toInt()).toChar(),
                (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185ee1).toChar()
            ),
            u3acu3c3u3acu3c3u3c3u3acu3ac.И041804180418ИИ0418(
                "",
                (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185e30).toChar(),
                (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185e82).toChar(),
                (0x7f185ee2 xor u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D()).toChar()
            )
        )
        builder.addHeader(
            u3acu3c3u3acu3c3u3c3u3acu3ac.И041804180418ИИ0418(
                "",
                (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d223.toInt()).toChar(),
                (u3aeu3aeu3aeu3b4u3aeu3aeu3ae.ЭЭ042DЭ042DЭ042D() xor 0x9c69970f.toInt()).toChar(),
                (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d24a.toInt()).toChar()
            ),
            u3acu3c3u3acu3c3u3c3u3acu3ac.И041804180418ИИ0418(
                "",
                (u3aeu3aeu3b4u3aeu3aeu3aeu3ae.ЭЭ042D042DЭЭ042D() xor 0x7f185e39).toChar(),
                (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d23c.toInt()).toChar(),
                (u3aeu3b4u3b4u3aeu3aeu3aeu3ae.Э042DЭ042D042DЭ042D() xor 0xe746d249.toInt()).toChar()
            )
        )

        headers.forEach { header -> builder.addHeader(header.key, header.value) }

        // GET carries no body; other methods send the data or an empty body
        val body = if (method == HttpMethod.GET) null else data.let {
            if (!it.isNullOrEmpty())
                it.toRequestBody(null)
            else
                ByteArray(0).toRequestBody(null, 0, 0)
        }

        builder.method(method.name, body)
        val request = builder.build()
        return client.newCall(request)
    }
}
