/*
 * Sends each modal request down one of three paths: straight into the open modal's intake, into a
 * queue while a modal is being built, or into a new build on the main thread. modalPipeline and
 * pendingRequests are the shared state, guarded by the presenter's lock. showModal publishes the
 * pipeline and takes the queue in one locked step, so no request is lost or reordered between
 * them. Dismissal clears the pipeline, so the next request builds a fresh modal.
 */
package dialog

import androidx.core.os.bundleOf
import app.content.PageContent
import app.content.stack.ContentStateStore
import app.contentrequest.ContentStackController
import app.contentrequest.ContentStackCoordinator
import app.contentrequest.ContentStackFlow
import app.errorhandling.ContentRequestErrorHandler
import app.theme.SiteTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.content.ContentController

/**
 * Shows content meant for a modal: a request goes into the modal already open, or opens one. A new
 * modal gets its own content stack and intake from the coordinator; its dependencies are
 * registered under an id that the dialog fragment reads back when it attaches.
 */
class ContentPresenter(
    private val coroutineScope: CoroutineScope,
    private val modalDependenciesRegistry: ModalDependenciesRegistry,
    private val siteTheme: Flow<SiteTheme>,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val getActivity: suspend () -> HostActivity,
    private val contentStackCoordinator: ContentStackCoordinator,
    private val contentController: ContentController,
    val contentRequestViewModelLookup: ContentStateStore,
) {
    /** The modal this presenter shows, from its attach until its dismissal. */
    var activeFragment: ModalContentDialogFragment? = null

    /**
     * Non-null from the moment showModal publishes it until dismissal; while it is set, show hands
     * requests straight to its intake.
     */
    private var modalPipeline: ContentStackController? = null

    /** Requests that arrive while a modal is being opened; null when none is being opened. */
    private var pendingRequests: MutableList<PageContent>? = null

    fun show(contentRequest: PageContent) {
        // Called from the main thread, OkHttp's and the app scope's, so the check and the queueing
        // are one locked step.
        val pipeline = synchronized(this) {
            modalPipeline ?: run {
                // A modal is already being built, so the request is queued and show returns;
                // showModal handles it after the first request.
                pendingRequests?.let { it.add(contentRequest); return }
                // An empty list marks a build in progress, so later callers queue their requests
                // instead of starting a second modal.
                pendingRequests = mutableListOf()
                null
            }
        }
        if (pipeline != null) {
            pipeline.contentRequestIntake.handle(contentRequest)
        } else {
            // Example: show(A) with nothing open sets an empty queue and launches a build; show(B)
            // before the pipeline is published queues B; showModal then handles A, then B; a later
            // show(C) goes straight to the intake.
            coroutineScope.launch(Dispatchers.Main) {
                try {
                    showModal(contentRequest)
                } finally {
                    // The queue is cleared whether or not showModal succeeds; if it throws before
                    // publishing, the queued requests are discarded and the next show starts a new
                    // build.
                    synchronized(this@ContentPresenter) { pendingRequests = null }
                }
            }
        }
    }

    private suspend fun showModal(contentRequest: PageContent) {
        val stack = contentStackCoordinator.createContentStack(true, null)
        val (handler, helper) = contentStackCoordinator
            .createModalContentRequestHandlerAndJavaScriptPostInterceptHelper(stack)
        val intake = contentStackCoordinator.createIntake(handler, null)
        val pipeline = ContentStackController(intake, stack, helper, contentRequest.page)
        // Publishing the pipeline and taking the queue together means any later request goes to
        // the intake, never to a list that no one drains.
        val pending = synchronized(this) {
            modalPipeline = pipeline
            pendingRequests.also { pendingRequests = null }
        }
        // Back in the modal re-feeds the request left on top, as a tab's stack does.
        ContentStackFlow(stack.sharedUpdates)
            .onEach { contentStackCoordinator.handleUpdate(intake, it, contentRequestViewModelLookup) }
            .launchIn(coroutineScope)
        // The first request is handled before the queued ones, which keeps them in arrival order.
        intake.handle(contentRequest)
        pending?.forEach { intake.handle(it) }

        val fragment = ModalContentDialogFragment()
        // On dismissal the callback clears the fragment and the pipeline, so the next show builds
        // a new modal, then launches ViewModelLookupEmitter in the presenter's scope.
        val id = modalDependenciesRegistry.register(
            ModalDependencies(
                siteTheme = siteTheme,
                contentRequestPipeline = pipeline,
                contentRequestErrorHandler = contentRequestErrorHandler,
                onAttached = AttachedDialogCallback({ activeFragment = it }, fragment),
                onDismiss = {
                    activeFragment = null
                    modalPipeline = null
                    coroutineScope.launch { ViewModelLookupEmitter(this@ContentPresenter).run() }
                },
                contentRequestRunner = contentController,
                contentRequestViewModelLookup = contentRequestViewModelLookup,
            )
        )
        // The fragment gets only this registry id in its arguments.
        fragment.arguments = bundleOf("modalDependenciesRegistryId" to id)
        // getActivity may suspend until a host activity is available, so the fragment is shown
        // only after the intake already holds the first requests.
        ShowContentDialogAction(fragment, getActivity())(coroutineScope)
    }
}
