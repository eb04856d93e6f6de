package app.nordara

import java.time.Duration
import kotlin.time.toKotlinDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class DelayedEmitFlow(private val initialDelay: Duration, private val period: Duration) {
    // Emits Unit once after the initial delay, then once every period, without end.
    suspend fun emitAfterDelays(collector: FlowCollector<Unit>) {
        // With initialDelay 1s and period 5s, emits at 1s, 6s, 11s, and so on.
        delay(initialDelay.toKotlinDuration())
        collector.emit(Unit)
        // Ends only when the collecting coroutine is cancelled.
        while (true) {
            delay(period.toKotlinDuration())
            collector.emit(Unit)
        }
    }
}
