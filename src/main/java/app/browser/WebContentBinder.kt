/*
 * Binds a web content row. It casts the binding and model, inflates a WebViewBinding into the web
 * view container and an internal browser control binding into the browser control container, then
 * launches one coroutine per child in the given scope. The browser control is inflated even when
 * hidden, since only its visibility depends on useNativeBrowser. Both coroutines belong to scope,
 * so cancelling scope stops them.
 */
package app.browser

import android.view.View
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.InternalBrowserControlViewModelBinding
import welbemex.kurogo.databinding.WebContentViewModelBinding
import welbemex.kurogo.databinding.WebViewBinding
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.component.get

class WebContentBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, androidx.lifecycle.ViewModel> {
    /**
     * Resolved from Koin once, on first access, under a lock; a missing ViewBindingRegistry
     * definition makes that first access throw.
     */
    val scopeLazy: Lazy<ViewBindingRegistry> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Scoped components resolve from their own scope, others from the root scope
        get<ViewBindingRegistry>()
    }
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(scope: CoroutineScope, binding: androidx.viewbinding.ViewBinding, model: ViewModel) {
        val viewHolder = binding as WebContentViewModelBinding
        val viewModel = model as WebContentViewModel

        val container = viewHolder.webViewViewModelContainer
        val bindingInflater = WebViewBindingInflater
        val attachToRoot = true
        // The !! and the cast throw if inflateBinding returns null or a different binding type.
        val inflated = container.inflateBinding(bindingInflater, attachToRoot)!! as WebViewBinding

        scope.launch { bindContent(this@WebContentBinder, viewModel, scope, inflated) }

        val container1 = viewHolder.browserControl
        // When useNativeBrowser is false, GONE hides the control and it takes no layout space.
        container1.visibility = if (viewModel.useNativeBrowser) View.VISIBLE else View.GONE
        val browserBinding = container1.inflateBinding(InternalBrowserControlInflater, attachToRoot)!! as InternalBrowserControlViewModelBinding
        scope.launch { ViewModelBindingJob(this@WebContentBinder, viewModel, scope, browserBinding) }
    }
}
