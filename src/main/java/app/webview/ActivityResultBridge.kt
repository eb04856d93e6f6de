package app.webview

import android.content.Intent
import launcher.ActivityLauncher
import app.ui.ActivityFetcher
import app.webbridge.ActivityBridge
import app.webbridge.ActivityResultCallback
import app.webbridge.JavaScriptCallbackPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import welbemex.kurogo.activity.ActivityResult

/**
 * `ActivityBridge` that forwards JavaScript payloads to [onNewJavaScriptCallbackPayload] and
 * launches Activities for result via [ActivityLauncher], then waits for the first result with the
 * matching request code and hands it to the callback.
 */
internal class ActivityResultBridge(
    override val coroutineScope: CoroutineScope,
    private val activityResult: MutableSharedFlow<ActivityResult>,
    private val onNewJavaScriptCallbackPayload: (JavaScriptCallbackPayload) -> Unit,
    private val getActivity: ActivityFetcher,
) : ActivityBridge {

    override fun onJavaScriptCallbackPayload(payload: JavaScriptCallbackPayload) {
        onNewJavaScriptCallbackPayload(payload)
    }

    override fun launchActivityForResult(
        intent: Intent,
        callback: ActivityResultCallback?,
        requestCode: Int,
    ) {
        // Returns at once. If coroutineScope is cancelled before a matching result arrives, the
        // callback is never called.
        coroutineScope.launch {
            val activity = getActivity()
            ActivityLauncher.startForResult(activity, intent, requestCode)
            // first() stops collecting after the first result with this request code, so any later
            // result with the same code goes to another waiter.
            val result = RequestCodeFilterFlow(activityResult.filterNotNull(), requestCode).first()
            // A null callback still waits for the result, then discards it.
            callback?.onActivityResult(result.data, result.resultCode)
        }
    }
}
