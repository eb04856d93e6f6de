/*
 * Turns app-wide foreground changes into WebView timer control. The first entry to the foreground
 * resumes timers, the last entry to the background pauses them, and any other status is ignored.
 * Each action runs in a new coroutine on the scope held by MonitorScope, so run returns without
 * waiting for it.
 */
package welbemex.kurogo.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LifecycleEventCoroutine(
    private val event: ActivityLifecycleMonitor.ForegroundStatus,
    private val scopeHolder: MonitorScope
) {
    suspend fun run() {
        when (event) {
            is ActivityLifecycleMonitor.ForegroundStatus.FirstEnteringForeground -> {
                // Dispatchers.Main is needed because WebViewActionCoroutine constructs a WebView,
                // which must happen on the main thread.
                scopeHolder.scope.launch(Dispatchers.Main) {
                    WebViewActionCoroutine(ResumeWebTimersAction.RESUME_TIMERS, scopeHolder,
                        event.activity)
                        .run()
                }
            }
            is ActivityLifecycleMonitor.ForegroundStatus.LastEnteringBackground -> {
                scopeHolder.scope.launch(Dispatchers.Main) {
                    WebViewActionCoroutine(PauseWebTimersAction.PAUSE_TIMERS, scopeHolder,
                        event.activity)
                        .run()
                }
            }
            else -> {}
        }
    }
}
