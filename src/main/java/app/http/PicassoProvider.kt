package app.http

import com.squareup.picasso.Picasso
import com.squareup.picasso.m_2
import com.squareup.picasso.s_2
import com.squareup.picasso.x_2
import site.KurogoSite
import java.io.IOException
import java.util.concurrent.TimeUnit
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import app.cookies.WebCookieJar
import net.jalvovia.b0_2
import net.jalvovia.c0_2
import net.jalvovia.f0_2

class PicassoProvider {
    /**
     * Adds the site headers to every image request and fetches it through httpClient.
     */
    inner class HeaderInterceptor : com.squareup.picasso.i_2 {
        @Throws(IOException::class)
        override fun a(chain: c0_2): f0_2 {
            val builder = chain.b()
            if (KurogoSite.getBaseUrl() != null) {
                builder.d("X-Kurogo-BaseURL", KurogoSite.getBaseUrl())
            }
            if (KurogoSite.getPendingUrl() != null) {
                builder.d("X-Kurogo-Device", KurogoSite.getPendingUrl())
            }
            if (KurogoSite.getBaseUrl() != null) {
                builder.d("X-Kurogo-BaseURL", KurogoSite.getBaseUrl())
                if (KurogoSite.getPendingUrl() != null) {
                    builder.d("X-Kurogo-Device", KurogoSite.getPendingUrl())
                }
            }

            builder.d("User-Agent", AppConfig.getUserAgent())
            builder.d("X-Kurogo-Navigation-Version", "3")

            builder.d("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
            // httpClient is set by buildPicasso, so this throws if it runs first.
            return httpClient!!.c(builder.b()).b()
        }
    }

    fun buildPicasso(): Picasso {
        // Throws when no application instance exists yet.
        val context = KurogoApplication.getInstance() ?: throw IllegalArgumentException("Context must not be null.")
        val applicationContext = context.applicationContext

        val clientBuilder = b0_2.a_2()
        val app = KurogoApplication.getInstance()

        // a missing or closed cache is replaced by a fresh 16 MB one
        val currentCache = AppDataReset.getCache()
        // The closed flag is read while holding the disk cache's own lock.
        var cacheClosed = false
        if (currentCache != null) {
            val diskCache = currentCache.a
            synchronized(diskCache) {
                cacheClosed = diskCache.G
            }
        }
        if (null == currentCache || cacheClosed) {
            // 1024 * 1024 * 16 = 16,777,216 bytes, in the app cache directory.
            AppDataReset.setCache(te.d_2(app!!.getCacheDir(), (1024 * 1024 * 16).toLong()))
        }
        clientBuilder.k = AppDataReset.getCache()
        clientBuilder.j = WebCookieJar.getInstance()
        clientBuilder.a(45, TimeUnit.SECONDS)
        clientBuilder.d(15, TimeUnit.SECONDS)
        clientBuilder.c(30, TimeUnit.SECONDS)
        clientBuilder.h = true

        // Replaced on every build. Interceptors of earlier Picasso instances then use the newest
        // client.
        httpClient = b0_2(clientBuilder)

        val headerInterceptor = HeaderInterceptor()
        val downloader = m_2(applicationContext)
        val cache = s_2()
        val requestTransformer = Picasso.c_2.a


        var closeableExecutor: com.squareup.picasso.h_2? = null
        val requestHandler = x_2(downloader)
        closeableExecutor = com.squareup.picasso.h_2(applicationContext,
                cache, Picasso.l, headerInterceptor, downloader, requestHandler)
        return Picasso(applicationContext, closeableExecutor, downloader, requestTransformer, requestHandler)
    }

    companion object {
        var httpClient: b0_2? = null
    }
}
