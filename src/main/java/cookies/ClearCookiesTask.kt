/*
 * Runs in the caller's coroutine, and completion is called only after flush returns, on that same
 * thread.
 */
package cookies

import app.cookies.WebCookieJar
import kotlinx.coroutines.CoroutineScope

/** Removes every WebView cookie, writes the change to disk, then calls [completion]. */
class ClearCookiesTask(private val completion: () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        WebCookieJar.clearAllCookies()
        WebCookieJar.cookieManager().flush()
        completion()
    }
}
