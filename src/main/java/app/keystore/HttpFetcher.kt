package app.keystore

import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit

class HttpFetcher(disableListings: Boolean = false) : Fetcher {

    private val logger = ClassCache.adapterFor(HttpFetcher::class.java)

    private val client: te.b0_2

    init {
        val defaultSpec = te.m_2.e
        val connectionSpec = te.m_2(defaultSpec.a, defaultSpec.b, defaultSpec.c, defaultSpec.d)
        client = te.b0_2(te.b0_2.a_2().also {
            it.a(10_000, TimeUnit.MILLISECONDS)
            it.c(20_000, TimeUnit.MILLISECONDS)
            it.d(10_000, TimeUnit.MILLISECONDS)
            it.h = true
            it.i = true
            it.f = true
            if (!disableListings) it.b(listOf(connectionSpec))
        })
    }

    private fun logResponse(url: URL, code: Int, message: String?) {
        HttpResponse.describe(code)
        url.toString()
    }

    @Throws(IOException::class, HttpException::class)
    private fun buildResponse(response: te.f0_2, url: URL): app.keystore.HttpResponse {
        val code = response.d
        val body = response.g?.L()
        logResponse(url, code, body)
        return app.keystore.HttpResponse(code, body)
    }

    override fun fetch(
        url: String,
        data: String?,
        method: HttpMethod,
        headers: Map<String, String>,
    ): app.keystore.HttpResponse {
        method.name
        try {
            val uUrl = URL(url)
            val call = execute(method, uUrl, data, headers)
            return buildResponse(call.b(), uUrl)
        } catch (e: Exception) {
            throw HttpException(e.message, e)
        }
    }

    fun execute(method: HttpMethod, url: URL, data: String?, headers: Map<String, String>): te.f_2 {
        val builder = te.c0_2.a_2()
        builder.i(url)
        builder.a(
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
        builder.a(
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

        headers.forEach { header -> builder.a(header.key, header.value) }

        // GET carries no body; other methods send the data or an empty body
        val body = if (method == HttpMethod.GET) null else data.let {
            if (!it.isNullOrEmpty())
                te.e0_2.a_2.a(it, null)
            else
                te.d0_2(0, 0, null, ByteArray(0))
        }

        builder.f(method.name, body)
        val request = builder.b()
        return client.c(request)
    }
}
