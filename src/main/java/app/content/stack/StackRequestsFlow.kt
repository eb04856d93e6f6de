package app.content.stack

import app.content.PageContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import welbemex.kurogo.content.stack.ContentStackUpdate

/**
 * A Flow that produces the [PageContent]'s of the stack for each update.
 */
class StackRequestsFlow(
    private val source: SharedFlow<ContentStackUpdate>
) : Flow<List<PageContent>> {
    override suspend fun collect(collector: FlowCollector<List<PageContent>>) {
        // The shared flow never completes, so this emits every update's stack, repeats included,
        // until cancelled.
        source.collect { update ->
            collector.emit(update.currentStack)
        }
    }
}
