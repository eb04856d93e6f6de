/*
 * Links the cookie manager's callback to a suspended coroutine and ignores the value. A second
 * callback would throw, because a continuation resumes only once.
 */
package app.cookies

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes [continuation] once the WebView cookie manager has finished removing cookies, whether
 * or not any were removed.
 */
class CookieRemovalCallback(private val continuation: Continuation<Unit>) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        continuation.resume(Unit)
    }
}
