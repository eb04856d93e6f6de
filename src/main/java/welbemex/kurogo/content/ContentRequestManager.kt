/*
 * Keeps a list of content pipelines plus the index of the active one, and routes page content
 * requests to them. New PipelineState values are emitted into a shared flow that is eagerly
 * collected into state, so readers go through state.value. dispatchRequest and submitRequest hand
 * requests to a pipeline's intake on the Main-dispatched scope. setCurrentIndex either switches
 * the active index or refreshes the pipeline that is already active.
 */
package welbemex.kurogo.content

import app.content.Matcher2
import app.content.PageContent
import app.content.PipelineState
import app.content.reloadActivePipeline
import app.http.HttpRequestParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import app.contentrequest.ContentStackCoordinator
import app.contentrequest.RootContentStackController

class ContentRequestManager(
    coroutineScope: GlobalScope,
    val pipelineCreator: ContentStackCoordinator
) : Matcher2 {
    val pipelineLimit = 5

    val scope = coroutineScope + Dispatchers.Main
    private val _requests = MutableSharedFlow<PipelineState>()
    val requests: SharedFlow<PipelineState> = _requests.asSharedFlow()

    /**
     * Eager sharing starts collecting at construction, so later emissions show up in state.value;
     * before the first one it holds no pipelines and index -1.
     */
    val state: StateFlow<PipelineState> = _requests.stateIn(
        coroutineScope,
        SharingStarted.Eagerly,
        PipelineState(listOf(), -1)
    )

    override fun matches(): Boolean {
        val current = state.value
        val pipelines = current.pipelines
        val index = current.activePipelineIndex
        // The active pipeline's stack gets the first chance to handle it
        if (pipelines.getOrNull(index)?.contentStack?.matches() == true) {
            return true
        }
        // Only a pipeline other than the first one runs the reload action
        val notFirstPipeline = index != 0
        val reloadAction = { reloadActivePipeline(pipelines) }
        // In the initial state the index is -1, so this branch runs with an empty list; only index
        // 0 returns false.
        if (notFirstPipeline) {
            reloadAction.invoke()
        }
        return notFirstPipeline
    }

    companion object {

        suspend fun setCurrentIndex(
            manager: ContentRequestManager,
            index: Int,
            refresh: Boolean,
            forceRefresh: Boolean
        ) {
            val current = manager.state.value
            val activeIndex = current.activePipelineIndex
            // Without a valid active pipeline, as in the initial -1 state, there is neither a
            // refresh nor a switch.
            val active = current.pipelines.getOrNull(activeIndex) ?: return
            if (index == activeIndex) {
                if (refresh) {
                    refreshPipeline(active, forceRefresh)
                }
            } else {
                // The new index is emitted without a bounds check; a later getOrNull on an
                // out-of-range index yields null.
                manager._requests.emit(PipelineState(current.pipelines, index))
            }
        }

        fun refreshPipeline(pipeline: RootContentStackController, force: Boolean) {
            // With depth 1 and no force nothing is reloaded; depth 2, or any depth with force set,
            // replaces the whole stack.
            if (pipeline.contentStack.stackDepth.value == 1 && force.not()) {
                return
            }
            val deleteAllAndReload =
                pipeline.rootKgoUrl.absoluteUrl?.let { norm ->
                    WebContentRequest(
                        pipeline.rootKgoUrl,
                        HttpRequestParams(norm, isForceNetwork = true),
                        ContentStackManipulation.ReplaceEntireStack
                    )
                }
            // If the root URL has no absolute form, no request is built and the pipeline is left
            // untouched.
            deleteAllAndReload?.let { pipeline.contentRequestIntake.handle(it) }
        }
    }

    fun dispatchRequest(index: Int, contentRequest: PageContent, waitForStack: Boolean) {
        scope.launch {
            // Suspends until a state has pipelines, then looks up the given index in that state; a
            // missing index drops the request.
            val activePipeline = state.first { StackNotEmptyCheck(it) }.run {
                pipelines.getOrNull(index)
            }
            if (activePipeline == null) {
                return@launch
            }
            if (waitForStack) {
                activePipeline.contentStack.stackDepth.first { IndexPositiveCheck(it) }
            }

            // PopStackToEntry requests are handed over unchanged
            (contentRequest as? WebContentRequest)?.let {
                (it.contentStackManipulation as? ContentStackManipulation.PopStackToEntry)?.let {
                }
            }
            activePipeline.contentRequestIntake.handle(contentRequest)
        }
    }

    suspend fun emitPipelineState(state: PipelineState) = _requests.emit(state)

    /** Makes [index] the active pipeline; selecting the active one again refreshes it when asked. */
    suspend fun selectTab(index: Int, refresh: Boolean) = setCurrentIndex(this, index, refresh, false)

    fun submitRequest(contentRequest: PageContent) {
        // The index is read at call time, not when the coroutine runs; a call made while it is
        // still -1 ends with the request dropped.
        dispatchRequest(state.value.activePipelineIndex, contentRequest, false)
    }
}
