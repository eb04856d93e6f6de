package cookies

import app.cookies.WebCookieJar
import kotlinx.coroutines.CoroutineScope

/** Clears every stored cookie, then reports to [onComplete]. */
class ClearCookiesTask(private val onComplete: () -> Unit, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        WebCookieJar.clearAllCookies()
        onComplete()
    }
}
