/*
 * The contract a page handler uses to reach its host. It gives a coroutine scope for the handler's
 * work, a sink for replies to the page, and a way to start an activity with a caller-chosen
 * request code. The callback parameter is nullable.
 */
package app.webbridge

import android.content.Intent
import kotlinx.coroutines.CoroutineScope

/**
 * A page's JavaScript bridge: replies go back to the page as callback payloads, and activities it
 * asks for are started for a result that comes back through [ActivityResultCallback].
 */
interface ActivityBridge {
    val coroutineScope: CoroutineScope

    fun onJavaScriptCallbackPayload(payload: JavaScriptCallbackPayload)

    fun launchActivityForResult(intent: Intent, callback: ActivityResultCallback?, requestCode: Int)
}
