/*
 * One replay slot with DROP_OLDEST means record always succeeds without suspending; a collector
 * that falls behind may skip straight to the newest event and miss older ones.
 */
package events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A stream of events that code records from anywhere (no suspending) and others collect. The last
 * event is replayed to a new collector.
 */
class EventFlow<T> private constructor(private val events: MutableSharedFlow<T>) : Flow<T> by events {

    constructor() : this(MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST))

    fun record(event: T) {
        events.tryEmit(event)
    }
}
