/*
 * With no replay and an unbounded extra buffer, tryEmit always succeeds: with no collector the
 * value is dropped, and a slow collector gets values queued instead of the publisher waiting.
 */
package events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Announces changes to whoever collects at that moment. [publish] never suspends: with no
 * collector the change is dropped.
 */
class ChangeNotifier<T> private constructor(private val flow: MutableSharedFlow<T>) : Flow<T> by flow {
    constructor() : this(MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE))

    fun publish(value: T) {
        flow.tryEmit(value)
    }
}
