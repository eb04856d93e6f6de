/*
 * Wraps a nullable foreground-status flow so collectors receive only first-entering-foreground
 * events, by collecting upstream through a filtering ForegroundEventCollector.
 */
package welbemex.kurogo.applock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.activity.ActivityLifecycleMonitor.ForegroundStatus

class ForegroundEventFlow(
    private val upstream: Flow<ForegroundStatus?>,
) : Flow<ForegroundStatus.FirstEnteringForeground> {
    override suspend fun collect(collector: FlowCollector<ForegroundStatus.FirstEnteringForeground>) =
        upstream.collect(ForegroundEventCollector(collector))
}
