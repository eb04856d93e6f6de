package events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Values recorded one at a time for whoever collects at that moment. [record] never suspends: with
 * no collector the value is dropped.
 */
class EventFlow<T> private constructor(private val flow: MutableSharedFlow<T>) : Flow<T> by flow {
    constructor() : this(MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE))

    fun record(value: T) {
        flow.tryEmit(value)
    }
}
