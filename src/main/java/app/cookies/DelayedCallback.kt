/*
 * Clears all WebCookieJar cookies first, then runs the optional callback.
 */
package app.cookies

class DelayedCallback(private val callback: (() -> Unit)?) {
    suspend operator fun invoke() {
        WebCookieJar.clearAllCookies()
        callback?.invoke()
    }
}
