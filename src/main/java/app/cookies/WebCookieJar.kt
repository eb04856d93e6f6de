/*
 * Connects OkHttp cookie handling to the WebView cookie manager and to a preference-backed
 * CookieItemRepository. Requests read cookies from the WebView store. Responses write cookies to
 * both stores and flush them to disk. filterAndSaveCookies captures the current cookies, filters
 * them, wipes the WebView store asynchronously and writes the kept cookies back. The @Synchronized
 * members all share the object's monitor.
 */
package app.cookies

import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import java.net.CookieHandler
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import welbemex.kurogo.application.AppConfig
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object WebCookieJar : CookieJar {

    /**
     * Coroutines launched here are tied to no lifecycle and keep running after their callers
     * return.
     */
    val scope: CoroutineScope = GlobalScope

    /** The monitor of this object, which @Synchronized members hold too. */
    @JvmField
    val lock: Any = this

    // backed by the global preferences
    internal val cookieStore = CookieItemRepository { AppConfig.getGlobalPrefs() }

    init {
        // Runs once, on first access to the object, and installs an AndroidCookieManager built
        // from the WebView store as the process-wide java.net CookieHandler.
        CookieHandler.setDefault(AndroidCookieManager(cookieManager()))
    }

    suspend fun clearAllCookies() {
        // The continuation is handed to CookieRemovalCallback, so when this call resumes depends
        // on that callback.
        suspendCoroutine<Unit> { continuation ->
            val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
            handler.post {
                WebCookieJar.cookieManager().removeAllCookies(
                    CookieRemovalCallback(continuation)
                )
            }
        }
    }

    @JvmStatic
    fun cookieManager(): CookieManager {
        return CookieManager.getInstance()
    }

    /**
     * A WebView cookie is kept only when cookieStore holds an entry with the same name for that
     * URL. It is then rebuilt from the stored Set-Cookie header, so a cookie with no stored entry
     * is dropped.
     */
    private fun loadCookiesForUrls(urls: HashSet<HttpUrl>): Map<HttpUrl, List<Cookie>> {
        val cookies = LinkedHashMap<HttpUrl, List<Cookie>>()
        for (url in urls) {
            cookies[url] = loadForRequest(url)
        }
        return cookies.mapValues {
            val url = it.key
            val cookieList = it.value
            val cookies = ArrayList<Cookie>()
            for (cookie in cookieList) {
                val cookieItem = synchronized(cookieStore) {
                    CookieItemData.findCookie(cookieStore.repository.cookies, url, cookie.name)
                }
                val parsed = cookieItem?.run {
                    Cookie.parse(url, setCookieHeader)
                }
                if (parsed != null) {
                    cookies.add(parsed)
                }
            }
            cookies
        }
    }

    @Synchronized
    fun filterAndSaveCookies(
        urlsToCheck: HashSet<HttpUrl>,
        predicateCookiesToKeep: (HttpUrl, Cookie) -> Boolean,
        onComplete: (() -> Unit)? = null
    ) {
        // Filtering runs before the wipe, so the cookies to keep are captured while they still
        // exist.
        val filtered = loadCookiesForUrls(urlsToCheck)
            .map {
                val url = it.key
                url to it.value.filter { predicateCookiesToKeep(url, it) }
            }
        /* clear is async */
        scope.launch {
            // Clearing must finish before storing, or the kept cookies written below could be
            // removed as well.
            clearAllCookies()
            for (entry in filtered) {
                storeCookies(entry.first, entry.second)
            }
            cookieManager().flush()
            onComplete?.invoke()
        }
    }

    @Synchronized
    private fun storeCookies(url: HttpUrl, cookies: List<Cookie>) {
        for (cookie in cookies) {
            // Each cookie is written to both the WebView store and the repository, keyed by domain
            // plus path and by name.
            cookieManager().setCookie(url.toString(), cookie.toString())
            cookieStore.addCookie(
                CookieItem(
                    domainAndPath = cookie.domain + cookie.path,
                    name = cookie.name,
                    setCookieHeader = cookie.toString()
                )
            )
        }
    }


    /*
     * @return the cookies the WebView cookie manager holds for the given url
     * */
    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val parsedCookies = cookieManager().getCookie(url.toString())
        return if (parsedCookies == null) {
            listOf()
        } else {
            // getCookie returns name=value pairs joined by semicolons, and each piece is parsed as
            // a cookie scoped to url. Pieces that fail to parse are skipped.
            parsedCookies.split(";")
                .mapNotNull<String, Cookie> { cookieHeader ->
                    Cookie.parse(
                        url,
                        cookieHeader
                    )
                }
        }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        storeCookies(url, cookies)

        cookieManager().apply {
            // flush so cookies are written to disk immediately
            flush()
        }
    }

}
