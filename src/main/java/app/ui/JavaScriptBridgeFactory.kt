/*
 * Builds an ActivityResultBridge for a caller's coroutine scope and JavaScript callback, filling
 * in the container's activity status and an activity fetcher over its lifecycle monitor.
 */
package app.ui

import app.webview.ActivityResultBridge
import app.webbridge.JavaScriptCallbackPayload
import kotlinx.coroutines.CoroutineScope

internal class JavaScriptBridgeFactory(
    private val controller: AppContainer
) : (CoroutineScope, (JavaScriptCallbackPayload) -> Unit) -> ActivityResultBridge {
    /**
     * A new bridge is built on every call, and nothing is cached.
     */
    override fun invoke(viewModelScope: CoroutineScope, onNewJavaScriptCallbackPayload: (JavaScriptCallbackPayload) -> Unit): ActivityResultBridge =
        ActivityResultBridge(
            viewModelScope,
            controller.activityStatus,
            onNewJavaScriptCallbackPayload,
            ActivityFetcher(controller.activityLifecycleMonitor)
        )
}
