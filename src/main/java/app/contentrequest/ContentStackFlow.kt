package app.contentrequest

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import welbemex.kurogo.content.stack.ContentStackUpdate

/**
 * A Flow view of source that delivers only POP updates; collecting it collects source, which as a
 * SharedFlow never completes.
 */
class ContentStackFlow(val source: SharedFlow<ContentStackUpdate>) : Flow<ContentStackUpdate> {

    class PopOnlyCollector(val collector: FlowCollector<ContentStackUpdate>):
        FlowCollector<ContentStackUpdate> {

        override suspend fun emit(value: ContentStackUpdate) {
            if(value.type == ContentStackUpdate.Type.POP) {
                collector.emit(value)
            }
        }

    }

    /**
     * Collects values from the source flow and passes each update
     * of type [ContentStackUpdate.Type.POP] to the given [collector].
     */
    override suspend fun collect(collector: FlowCollector<ContentStackUpdate>) {
        source.collect(PopOnlyCollector(collector))
    }

}
