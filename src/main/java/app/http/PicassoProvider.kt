/*
 * Builds a Picasso instance whose image downloads go through a static OkHttp client. buildPicasso
 * makes sure AppDataReset holds an open disk cache, then configures a client with that cache, the
 * web cookie jar, fixed timeouts and redirect following. It stores the client in httpClient and
 * installs HeaderInterceptor as the downloader. Each load adds site, device, user agent,
 * navigation version and accept headers, then runs the call on that client, so buildPicasso must
 * run before any load.
 */
package app.http

import com.squareup.picasso.Downloader
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import device.KurogoDevice
import site.KurogoSite
import java.io.IOException
import java.util.concurrent.TimeUnit
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication
import app.cookies.WebCookieJar
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PicassoProvider {
    inner class HeaderInterceptor : Downloader {
        @Throws(IOException::class)
        override fun load(chain: Request): Response {
            // Headers are taken from the current KurogoSite and KurogoDevice values at each load,
            // not when Picasso is built.
            val builder = chain.newBuilder()
            if (KurogoSite.baseUrl != null) {
                builder.header("X-Kurogo-BaseURL", KurogoSite.baseUrl)
            }
            KurogoDevice.id?.let { builder.header("X-Kurogo-Device", it) }
            if (KurogoSite.baseUrl != null) {
                builder.header("X-Kurogo-BaseURL", KurogoSite.baseUrl)
                KurogoDevice.id?.let { builder.header("X-Kurogo-Device", it) }
            }

            builder.header("User-Agent", AppConfig.getUserAgent())
            builder.header("X-Kurogo-Navigation-Version", "3")

            builder.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
            // execute blocks the calling thread, and httpClient!! throws if buildPicasso has not
            // run yet.
            return httpClient!!.newCall(builder.build()).execute()
        }

        override fun shutdown() {}
    }

    fun buildPicasso(): Picasso {
        // Throws when the application instance is not set yet.
        val context = KurogoApplication.instance ?: throw IllegalArgumentException("Context must not be null.")
        val applicationContext = context.applicationContext

        val clientBuilder = OkHttpClient.Builder()
        val app = KurogoApplication.instance

        // a missing or closed cache is replaced by a fresh 16 MB one
        val currentCache = AppDataReset.getCache()
        // The closed flag is read while holding the cache's lock.
        var cacheClosed = false
        if (currentCache != null) {
            val diskCache = currentCache
            synchronized(diskCache) {
                cacheClosed = diskCache.isClosed
            }
        }
        if (null == currentCache || cacheClosed) {
            // 1024 * 1024 * 16 is 16,777,216 bytes, kept in the app's cache directory.
            AppDataReset.setCache(Cache(app!!.getCacheDir(), (1024 * 1024 * 16).toLong()))
        }
        clientBuilder.cache(AppDataReset.getCache())
        clientBuilder.cookieJar(WebCookieJar)
        // Timeouts are 45 seconds to connect, 15 to write and 30 to read.
        clientBuilder.connectTimeout(45, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(15, TimeUnit.SECONDS)
        clientBuilder.readTimeout(30, TimeUnit.SECONDS)
        clientBuilder.followRedirects(true)

        // Each build replaces the shared client, and every earlier downloader also switches to it,
        // since load reads this field on each call.
        httpClient = clientBuilder.build()

        val headerInterceptor = HeaderInterceptor()
        val cache = LruCache(applicationContext)
        // IDENTITY leaves each image request unchanged before it reaches the downloader.
        val requestTransformer = Picasso.RequestTransformer.IDENTITY

        return Picasso.Builder(applicationContext).downloader(headerInterceptor)
                .memoryCache(cache).requestTransformer(requestTransformer).build()
    }

    companion object {
        var httpClient: OkHttpClient? = null
    }
}
