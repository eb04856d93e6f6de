/*
 * Passes only first-entering-foreground statuses to the wrapped collector, dropping null and every
 * other status.
 */
package welbemex.kurogo.applock

import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.activity.ActivityLifecycleMonitor.ForegroundStatus

class ForegroundEventCollector(
    private val collector: FlowCollector<ForegroundStatus.FirstEnteringForeground>,
) : FlowCollector<ForegroundStatus?> {
    override suspend fun emit(value: ForegroundStatus?) {
        if (value is ForegroundStatus.FirstEnteringForeground) collector.emit(value)
    }
}
