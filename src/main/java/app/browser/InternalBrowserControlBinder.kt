/*
 * Wires the internal browser bar's views to an InternalBrowserControlViewModel. Clicks become view
 * model actions, and three flows drive the enabling of back and forward and the bar's tint for as
 * long as the given scope lives.
 */
package app.browser

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn
import welbemex.kurogo.content.viewmodel.InternalBrowserControlViewModel
import welbemex.kurogo.databinding.InternalBrowserControlViewModelBinding

/**
 * The internal browser's button bar: back, forward, open outside and refresh send their requests
 * to the view model, back and forward are enabled as the page allows, and the bar takes the
 * theme's colours.
 */
class InternalBrowserControlBinder : ViewBindingHandler<ViewBinding, ViewModel> {
    /**
     * GlobalContext.get() returns the Koin container started for the app and throws if Koin has
     * not been started.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(scope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        // These casts throw ClassCastException if this binder is given any other binding or view
        // model type.
        binding as InternalBrowserControlViewModelBinding
        viewModel as InternalBrowserControlViewModel
        // Back runs inside a coroutine launched in scope, so a click that comes after scope is
        // cancelled does nothing.
        binding.backButton.setOnClickListener { scope.launch { GoBackEmitter(viewModel).emit() } }
        binding.forwardButton.setOnClickListener { GoForwardAction(viewModel)() }
        binding.externalButton.setOnClickListener(OpenExternalBrowserListener(viewModel))
        binding.refreshButton.setOnClickListener { RefreshAction(viewModel)() }
        // Each emitted flag builds a new ButtonEnabler for the button and applies the flag to it.
        viewModel.canGoBack.collectLatestIn(scope) { ButtonEnabler(binding.backButton)(it) }
        viewModel.canGoForward.collectLatestIn(scope) { ButtonEnabler(binding.forwardButton)(it) }
        // Only non-null theme states reach ToolbarTintUpdater.
        viewModel.themeState.collectNonNullLatestIn(scope) { ToolbarTintUpdater(binding).update(it) }
    }
}
