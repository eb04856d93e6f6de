package app.content

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asFlow
import androidx.lifecycle.switchMap
import app.binding.ToolbarViewModel
import app.browser.ContentViewModel
import app.browser.SiteThemeViewModel
import app.content.stack.ContentStateStore
import app.contentrequest.RootContentStackController
import app.errorhandling.ContentRequestErrorHandler
import app.resources3.ViewIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.content.ContentController

/**
 * Holds the state of the content pipelines and runs the content
 * requests for each pipeline.
 */
class ListViewModel internal constructor(
    coroutineScope: CoroutineScope,
    pipelineState: SharedFlow<PipelineState>,

    val tabbedContentViewModel: SiteThemeViewModel,
    val getToolbarViewModel: () -> ToolbarViewModel?,
    private val refreshRequests: Flow<Unit>,

    // Support infrastructure.
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val contentRequestRunner: ContentController,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    val contentRequestViewModelLookup: ContentStateStore,
) : Matcher2 {
    private val scope = coroutineScope + Dispatchers.Main

    /**
     * The latest pipeline state. Initially starts empty, with no active pipeline.
     */
    val pipelineState = pipelineState.stateIn(
        coroutineScope,
        SharingStarted.Lazily,
        PipelineState(listOf(), -1)
    )


    /** View model state for each pipeline. */
    internal var pipelines: List<PipelineViewModel> = listOf()


    /**
     * Toolbar state derived from the pages of the tabbed content view model.
     */
    internal val toolbarState  =
        ViewModelFlow(tabbedContentViewModel.pageList.switchMap(ToolbarSelector).asFlow()).stateIn(
            coroutineScope, SharingStarted.Lazily, null
        )

    /**
     * Events derived from the activity and lifecycle events of the monitor.
     */
    private val activityEvents = PageVisibilityFlow(
        LifecycleResumeFlow(
            ModuleActivityFlow(activityLifecycleMonitor.activityAndLifecycleEvent)
        )
    )

    // Fetches the request for the content, then runs it while the pipeline
    // is marked as loading content.
    internal suspend fun loadPipeline(
        contentRequest: PageContent,
        pipelineViewModel: PipelineViewModel
    ) {
        val pipeline = pipelineViewModel.pipeline
        val contentViewModel = pipelineViewModel.contentViewModel
        // The fetch runs before the loading flag is set, so if it throws, the flag stays unchanged
        // and the error handler is not called.
        val request = contentRequestViewModelLookup.fetch(contentRequest)

        // Set before the request runs so the flag covers its whole duration for this pipeline
        // only.
        pipelineViewModel.isLoadingContent = true
        try {
            // A failure here is not rethrown. It goes to the error handler in a new coroutine in
            // the request's own scope, so loadPipeline returns normally.
            contentRequestRunner.runRequest(
                request = request,
                contentViewModel = contentViewModel,
                pipeline = pipeline,
                pipelineLookup = ActivePipelineFunction(this),
                fullScreenViewHelper = FullScreenContainerFunction(this),
                updateToolbarHelper = UpdateToolbarFunction(this)::invoke,
            )
        } catch (error: Throwable) {
            // Errors are handled in the request's own scope.
            request.scope.launch(block = {
                contentRequestErrorHandler.handleError(error, null)
            })
        } finally {
            // Reset in finally so the flag clears after success, failure or any other exit.
            pipelineViewModel.isLoadingContent = false
        }
    }


    /**
     * Starts loading each pipeline's content into its page whenever the pipelines change.
     */
    fun start() {
        scope.launch { ValueChangeObserver(this@ListViewModel)() }
        // The shown page follows the active pipeline, so a tab switch shows that tab's page.
        scope.launch { ProgressFlow(pipelineState).distinctUntilChanged().collect(PageIndexLambda(this@ListViewModel)::invoke) }
    }

    /** Shows [state]'s pipelines as the tab pages and loads their content. */
    internal suspend fun loadItems(state: PipelineState) = coroutineScope {
        LoadItemsAction(this@ListViewModel, state)(this)
    }

    /**
     * Clears and hides the custom view container of the current activity
     * if it holds any views. Returns whether it did so.
     */
    override fun matches(): Boolean {
        // Null when there is no current activity or it lacks the container; either case reports no
        // match.
        val customView = activityLifecycleMonitor.currentActivity?.findViewById<ViewGroup>(
            ViewIds.screen_view_model_custom_view
        )
        // An empty container is left as it is, and the method reports false.
        if (customView != null && customView.childCount > 0) {
            customView.removeAllViews()
            // GONE rather than INVISIBLE, so the emptied container takes no layout space.
            customView.visibility = View.GONE
            return true
        } else {
            return false
        }
    }
    /**
     * This class holds all the data for the view model of one pipeline.
     */
    internal data class PipelineViewModel (
        val pipeline: RootContentStackController,
        val contentViewModel: ContentViewModel,

        /** Whether content is currently being loaded, just for this Pipeline.  */
        var isLoadingContent: Boolean = false,
    )
}
