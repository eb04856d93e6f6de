/*
 * Holds the suspended state of a pipeline load so that ListViewModel.loadPipeline can resume where
 * it stopped. On resume it stores the result, sets the sign bit of state to mark that this is a
 * resumption, and calls loadPipeline again with this object.
 */
package app.content

import app.browser.ContentViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RepositoryContinuation(
    private val pipelinesViewModel: ListViewModel,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var value: Any? = null
    var state: Int = 0
    var repository: ListViewModel? = null
    var key: ListViewModel.PipelineViewModel? = null
    var result: Any? = null
    var contentViewModel: ContentViewModel? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.value = result
        this.state = this.state or Integer.MIN_VALUE
        return ListViewModel.loadPipeline(pipelinesViewModel, null, null, this)
    }
}
