/*
 * Trims the WebView cookies down to those held for the configured root server's scheme and host.
 * It first removes session cookies on a looper thread. It then has WebCookieJar read, filter, wipe
 * and rewrite that origin's cookies. The caller stays suspended until the rewrite reports
 * completion.
 */
package app.cookies

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import welbemex.kurogo.application.AppConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Removes session cookies, then clears all cookies except the root server's cookies
 * kept by [KeepAllCookiesPredicate].
 */
suspend fun flushAppCookies() {
    // Only the scheme and host are kept, so any path or query on the root server is dropped. A
    // missing or unparsable root server gives null, and then nothing is flushed.
    val serverUrlWithoutQuery = try {
        val url = AppConfig.getRootServer()!!.toHttpUrl()
        with(url) { HttpUrl.Builder().scheme(scheme).host(host).build() }
    } catch (e: Throwable) {
        null
    }
    if (serverUrlWithoutQuery != null) {
        suspendCoroutine<Unit> { continuation ->
            synchronized(WebCookieJar) {
                WebCookieJar.scope.launch {
                    // Session removal has to finish before the filtering below, or the reload
                    // would still see session cookies and keep them.
                    suspendCoroutine<Unit> { sessionContinuation ->
                        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
                        handler.post {
                            WebCookieJar.cookieManager().removeSessionCookies(
                                CookieRemovalCallback(sessionContinuation)
                            )
                        }
                    }
                    synchronized(WebCookieJar) {
                        // The outer continuation resumes only from onComplete, so callers wait
                        // until cookies are rewritten and flushed.
                        WebCookieJar.filterAndSaveCookies(
                            hashSetOf(serverUrlWithoutQuery),
                            KeepAllCookiesPredicate,
                            onComplete = { continuation.resume(Unit) })
                    }
                }
            }
        }
    }
}
