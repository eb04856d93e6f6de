package dialog

import androidx.core.os.bundleOf
import app.content.PageContent
import app.content.stack.ContentStateStore
import app.contentrequest.ContentStackController
import app.contentrequest.ContentStackCoordinator
import app.contentrequest.ContentStackFlow
import app.contentrequest.ContentStackUpdateLambda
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
 * Shows content in a modal dialog over the current screen. The first request opens a
 * [ModalContentDialogFragment] with a content stack of its own, registered in [registry] for the
 * fragment to find; later requests go onto that stack while the dialog is open.
 */
class ContentPresenter(
    private val coroutineScope: CoroutineScope,
    private val registry: ModalDependenciesRegistry,
    private val siteTheme: Flow<SiteTheme>,
    private val errorHandler: ContentRequestErrorHandler,
    private val getActivity: suspend () -> HostActivity,
    private val coordinator: ContentStackCoordinator,
    private val contentController: ContentController,
    val contentRequestViewModelLookup: ContentStateStore,
) {
    /** The dialog on screen, from its attachment until it is dismissed. */
    var activeFragment: ModalContentDialogFragment? = null

    private var activePipeline: ContentStackController? = null

    fun show(request: PageContent) {
        coroutineScope.launch(Dispatchers.Main) {
            val pipeline = activePipeline
            if (activeFragment != null && pipeline != null) {
                pipeline.contentRequestIntake.handle(request)
                return@launch
            }
            // Sessions of an earlier dialog are not shown again.
            ViewModelLookupEmitter(this@ContentPresenter).run()
            val stack = coordinator.createContentStack(true, null)
            val parts = coordinator.createModalContentRequestHandlerAndJavaScriptPostInterceptHelper(stack)
            val intake = coordinator.createIntake(parts.contentRequestHandler, null)
            val modalPipeline = ContentStackController(intake, stack, parts.javaScriptPostInterceptHelper, request.page)
            activePipeline = modalPipeline
            ContentStackFlow(stack.sharedUpdates)
                .onEach(ContentStackUpdateLambda(coordinator, intake, contentRequestViewModelLookup)::invoke)
                .launchIn(coordinator.coroutineScope)
            val fragment = ModalContentDialogFragment()
            val dependencies = ModalDependencies(
                siteTheme,
                modalPipeline,
                errorHandler,
                AttachedDialogCallback({ activeFragment = it }, fragment),
                { activeFragment = null; activePipeline = null },
                contentController,
                contentRequestViewModelLookup,
            )
            fragment.arguments = bundleOf("modalDependenciesRegistryId" to registry.register(dependencies))
            ShowContentDialogAction(fragment, getActivity()).invoke(this)
            intake.handle(request)
        }
    }
}
