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

class WebContentBinder : ViewBindingHandler {
    /**
     * Resolved once on first access; SYNCHRONIZED makes concurrent first reads share one lookup.
     */
    val scopeLazy: Lazy<ViewBindingRegistry> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val component: zh.a_2 = this
        // Scoped components resolve from their own scope, others from the root scope
        val componentScope = if (component is zh.b_2) component.a() else component.c().a.b
        componentScope.a(null, ViewBindingRegistry::class)
    }
    override fun c(): yh.a_2 = zh.a_2.a_3.a()

    override fun bind(scope: CoroutineScope, binding: androidx.viewbinding.ViewBinding, model: ViewModel) {
        val viewHolder = binding as WebContentViewModelBinding
        val viewModel = model as WebContentViewModel

        val container = viewHolder.webViewViewModelContainer
        val bindingInflater = WebViewBindingInflater.instance
        val attachToRoot = true
        // The WebView binding is attached to its container here; the non-null assertion throws if
        // inflateBinding yields nothing.
        val inflated = container.inflateBinding(bindingInflater, attachToRoot)!! as WebViewBinding

        scope.launch(block = BindContentCoroutine(this, viewModel, scope, inflated))

        val container1 = viewHolder.browserControl
        // The browser controls are inflated and bound even when hidden; only their visibility
        // depends on useNativeBrowser.
        container1.visibility = if (viewModel.useNativeBrowser) View.VISIBLE else View.GONE
        val browserBinding = container1.inflateBinding(InternalBrowserControlInflater.instance, attachToRoot)!! as InternalBrowserControlViewModelBinding
        scope.launch(block = ViewModelBindingJob(this, viewModel, scope, browserBinding))
    }
}
