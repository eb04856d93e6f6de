/*
 * Shows content requests inside a modal dialog, taking its dependencies from the application's
 * presenter registry under an id passed in the arguments. onAttach looks that entry up, and if it
 * is missing, onCreateView returns no view and onStart dismisses the dialog. onCreateView binds a
 * ModalHostViewModel to the layout, then collects the pipeline's request flow and runs each
 * request into the shared content state, refreshing the toolbar through a callback. A failed
 * request dismisses the dialog and clears that request, and onDestroy removes the registry entry
 * that onAttach read.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import welbemex.kurogo.activity.HostActivity
import welbemex.kurogo.R
import timber.log.Timber
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.ScreenViewModelBinding
import org.koin.android.ext.android.inject
import app.contentrequest.ContentStackController
import app.ui.AppControllerHolder
import app.ui.AppServices
import app.content.stack.StoreAction
import app.binding.ExecuteAction
import toolbar.ExecuteOnlyAction
import app.binding.StackEmpty
import app.binding.ToolbarViewModel
import app.browser.ContentViewModel
import app.browser.ModalHostViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import androidx.lifecycle.MediatorLiveData
import app.binding.FooterState

class ModalContentDialogFragment : DialogFragment() {
    private lateinit var entryPointDependencies: AppServices
    lateinit var modalDependencies: ModalDependencies

    /**
     * Dismissal always allows state loss, so closing the dialog after the host has saved its state
     * does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val entryPointDependencies = AppControllerHolder.getOrCreate(context.applicationContext as KurogoApplication)
            .also { this.entryPointDependencies = it }
        // The argument is required, and the non-null assertion throws if it is missing.
        val dependenciesId = requireArguments().getString("modalDependenciesRegistryId")!!
        val dependencies = entryPointDependencies.presenterRegistry.dependenciesById[dependenciesId]
        if (dependencies == null) {
            Timber.w("ID $dependenciesId not registered")
        }
        Timber.d("Retrieved ModalDependencies for registryId $dependenciesId: $dependencies")
        // When the id is unregistered, modalDependencies stays uninitialized, and onStart,
        // onCreateView and onDismiss check for that.
        dependencies ?: return
        modalDependencies = dependencies
        dependencies.onAttached()
    }

    override fun onStart() {
        super.onStart()
        // If onAttach failed to set the dependencies, close this dialog
        if (!::modalDependencies.isInitialized) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.modal_content_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without the dependencies from onAttach there is nothing to show
        if (!::modalDependencies.isInitialized) {
            return null
        }

        // Reading toolbarViewModel here runs its lazy initializer, which needs modalDependencies,
        // so this must stay after the isInitialized check.
        viewModel.toolbar.value = toolbarViewModel
        viewModel.tabbedContent.value = contentState

        // The binder is looked up by the host view model's class, and a missing entry throws
        // instead of showing an empty dialog.
        val binderProvider = binderFactory.bindings[ModalHostViewModel::class.java]
            ?: throw Exception("Unhandled ViewModel type: ${ModalHostViewModel::class.java}, actual ViewModel: $viewModel")
        val viewModelBinder = binderProvider.invoke() as ViewBindingHandler<ScreenViewModelBinding, ModalHostViewModel>
        val binding: ScreenViewModelBinding = ScreenViewModelBinding.inflate(layoutInflater)
        viewModelBinder.bind(lifecycleScope, binding, viewModel)
        val root = binding.root

        viewLifecycleScope.launch {
            modalPipeline.contentRequestIntake.contentRequestFlow
                .collectLatest { nextIntakeRequest ->
                    try {
                        val contentRequest = modalDependencies.contentRequestViewModelLookup.fetch(nextIntakeRequest)
                        // Passes a predicate matching this pipeline, a lookup for the custom view
                        // container and updateToolbar as the title callback.
                        val isCustomView =
                            modalDependencies.contentRequestRunner.runRequest(contentRequest,
                                contentState,
                                modalPipeline,
                                { it == modalPipeline },
                                { root.findViewById<ViewGroup>(R.id.screen_view_model_custom_view) },
                                ::updateToolbar)
                        // Null when tabbedContent is not a ContentViewModel or its content
                        // LiveData has no value.
                        val shownContent = (viewModel.tabbedContent.value as? ContentViewModel)
                            ?.contentLiveData?.value as ViewModel?
                        // Close the dialog when the request was not shown and no content is displayed
                        if (!isCustomView && shownContent == null) {
                            dismissAllowingStateLoss()
                        }
                    } catch (t: Throwable) {
                        // Captures the failing request so the error action can emit a Clear for
                        // exactly that request.
                        val clearRequestAction: suspend () -> Unit = {
                            modalDependencies.contentRequestViewModelLookup.actions
                                .emit(StoreAction.Clear(listOf(nextIntakeRequest)))
                        }
                        // Launched as its own coroutine so that a newer request cancelling the
                        // collectLatest block does not also cancel the error handling.
                        viewLifecycleScope.launch {
                            DismissOnErrorAction(this@ModalContentDialogFragment,
                                t,
                                clearRequestAction).run()
                        }
                    }
                }
        }
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss can run after onAttach found no dependencies, so the callback is guarded.
        if (::modalDependencies.isInitialized) {
            modalDependencies.onDismiss?.invoke()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val dependenciesId = requireArguments().getString("modalDependenciesRegistryId")!!
        // remove returns null when the id was never registered, and that null is only logged.
        val dependencies = entryPointDependencies.presenterRegistry.dependenciesById.remove(dependenciesId)
        Timber.i("Cleared ID $dependenciesId")
        Timber.d("Cleared ModalDependencies for registryId $dependenciesId: $dependencies")
    }

    /**
     * Reads modalDependencies on every access, so it is only usable after a successful onAttach.
     */
    private val modalPipeline: ContentStackController
        get() = modalDependencies.contentRequestPipeline

    private fun updateToolbar(title: String?) {
        val contentStack = modalPipeline.contentStack
        val currentContentRequest = contentStack.updates.value?.currentContentRequest
        val resolvedKgoUrl = (currentContentRequest as? WebContentRequest)?.kgoUrl
            ?: currentContentRequest?.page
        // True only when the URL's first value for that parameter equals "internal", and false
        // when there is no current request.
        val usingNativeBrowser = resolvedKgoUrl?.getFirstParam("_kgourl_nativebrowser") == "internal"

        toolbarViewModel.title.value = title
        // The native-browser case wins over stack depth: at depth 3 it still gives the dismiss
        // action, while depth 2 gives a refresh and depth 1 or 0 gives StackEmpty.
        toolbarViewModel.navigationMenu.value =
            when {
                usingNativeBrowser -> ExecuteOnlyAction(ModalDismissAction(this))
                contentStack.stackDepth.value > 1 -> ExecuteAction(StackRefreshAction(contentStack))
                else -> StackEmpty
            }
    }

    /**
     * viewLifecycleOwner throws when no view exists, so this scope is usable only between
     * onCreateView and view destruction.
     */
    private val viewLifecycleScope
        get() = viewLifecycleOwner.lifecycleScope

    /**
     * Both view models are created with the fragment instance, and onCreateView fills the host's
     * toolbar and tabbedContent.
     */
    private val viewModel: ModalHostViewModel = ModalHostViewModel()
    private val contentState: ContentViewModel = ContentViewModel()
    private val binderFactory: ViewBindingRegistry by inject()
    /**
     * Lazy because the theme comes from modalDependencies, which is set only in onAttach.
     */
    private val toolbarViewModel by lazy {
        ToolbarViewModel(
            ThemeFlowMapper(modalDependencies.siteTheme).filterNotNull(),
            MediatorLiveData<FooterState>(StackEmpty),
            emptyFlow(),
        ).apply {
            drawerOpen.value = true
        }
    }

    companion object {
        /**
         * Returns the first fragment tagged "content_dialog", or null when none exists or it is
         * another type.
         */
        internal fun findContentDialog(activity: HostActivity): ModalContentDialogFragment? {
            return activity.supportFragmentManager.fragments.firstOrNull {
                it.tag == "content_dialog"
            } as? ModalContentDialogFragment
        }
    }
}
