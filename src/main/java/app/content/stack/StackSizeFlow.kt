/*
 * Turns each stack update in a state flow into the size of its current stack, and emits nothing
 * while the update or its stack is null.
 */
package app.content.stack

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import welbemex.kurogo.content.stack.ContentStackUpdate

/**
 * Discrete flow of stack-size integers.
 */
class StackSizeFlow(
    private val source: MutableStateFlow<ContentStackUpdate?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // A StateFlow source gives only its latest value and never completes, so this collection
        // suspends until cancelled.
        source.collect { update ->
            update?.currentStack?.size?.let { size ->
                collector.emit(size)
            }
        }
    }
}
