/*
 * Exposes the given global coroutine scope as the scope for lifecycle-driven work.
 */
package welbemex.kurogo.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

class MonitorScope(
    coroutineScope: GlobalScope,
    activityLifecycleMonitor: ActivityLifecycleMonitor,
) {
    val scope: CoroutineScope = coroutineScope
}
