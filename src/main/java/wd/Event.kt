/*
 * Splits a shared flow into a read-only Event for collectors and a MutableEvent that emits.
 * Without replay, late collectors miss earlier values.
 */
package wd

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Values announced one at a time; collectors see those emitted while they collect. */
open class Event<T> internal constructor(protected val flow: MutableSharedFlow<T>) : Flow<T> by flow

/** The side of an [Event] that emits. [emit] never suspends; a value nobody collects is dropped. */
class MutableEvent<T> : Event<T>(MutableSharedFlow(extraBufferCapacity = 64)) {
    fun emit(value: T) {
        // With no collector the value is dropped. With slow collectors, once 64 values wait in the
        // buffer, tryEmit returns false and the value is lost.
        flow.tryEmit(value)
    }
}
