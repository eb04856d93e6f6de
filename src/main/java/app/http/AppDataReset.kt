package app.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.cookies.WebCookieJar
import device.KurogoDevice
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import site.KurogoSite
import welbemex.kurogo.api.OKGoInterceptor
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication

/**
 * The process-wide HTTP client for pages, API calls, menus and downloads, with its interceptors,
 * its cache (shared with Picasso) and the site's default request headers. [reset] clears the web
 * and HTTP caches.
 */
object AppDataReset {

    /** Follows the site's redirects itself and refreshes pages served from the cache. */
    @JvmStatic
    val okGoInterceptor = OKGoInterceptor()

    /**
     * Set once the app container is built; the next [client] call includes it, outside
     * [okGoInterceptor], so it logs the answer the app gets, not each cache or network attempt.
     */
    @JvmStatic
    var loggingInterceptor: Interceptor? = null
        set(value) {
            field = value
            httpClient = null
        }

    private var cache: Cache? = null

    private var httpClient: OkHttpClient? = null

    @JvmStatic
    fun getCache(): Cache? = cache

    @JvmStatic
    fun setCache(cache: Cache?) {
        this.cache = cache
    }

    /**
     * Built on first use. Redirects are left to [okGoInterceptor], and 401/407 challenges to
     * [DialogAuthenticator]; cookies are shared with the WebView through [WebCookieJar].
     */
    @JvmStatic
    @Synchronized
    fun client(): OkHttpClient = httpClient ?: OkHttpClient.Builder()
        .cache(cache ?: Cache(KurogoApplication.instance.cacheDir, 1024L * 1024 * 16).also { cache = it })
        .cookieJar(WebCookieJar)
        .authenticator(DialogAuthenticator())
        .apply { loggingInterceptor?.let { addInterceptor(it) } }
        .addInterceptor(okGoInterceptor)
        .followRedirects(false)
        .build()
        .also { httpClient = it }

    /**
     * The site headers every request carries. Pages are asked of the cache first: a miss comes
     * back as 504 and [OKGoInterceptor] goes to the network.
     */
    @JvmStatic
    fun applyDefaults(builder: Request.Builder) {
        KurogoSite.baseUrl?.let { builder.header("X-Kurogo-BaseURL", it) }
        KurogoDevice.id?.let { builder.header("X-Kurogo-Device", it) }
        builder.header("User-Agent", AppConfig.getUserAgent())
        builder.header("X-Kurogo-Navigation-Version", "3")
        builder.cacheControl(CacheControl.FORCE_CACHE)
    }

    /** A builder for [url] with the defaults applied, or null when [url] is not an HTTP URL. */
    @JvmStatic
    fun newRequestBuilder(url: String?): Request.Builder? =
        url?.toHttpUrlOrNull()?.let { Request.Builder().url(it).apply(::applyDefaults) }

    /**
     * Clears the WebView cache and the HTTP cache on the main thread (a WebView needs it), then
     * calls [callback].
     */
    @JvmStatic
    fun reset(context: Context, callback: (() -> Unit)?) {
        Handler(Looper.getMainLooper()).post(WebCacheClearTask(context, callback))
    }
}
