/*
 * Binds a frame-layout holder to a ContentViewModel by launching, in the given scope, a collector
 * that refills the frame whenever the view model's content changes. That collector reads both
 * injected lazies: registry maps view model classes to inflaters and binderFactory maps them to
 * binding handlers.
 */
package app.browser

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.ViewBindingCache
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.FrameLayoutHolder
import org.koin.core.component.inject

class NavigationViewBinder : ViewBindingHandler<ViewBinding, ViewModel> {
    val binderFactory: Lazy<ViewBindingRegistry> = inject()
    val registry: Lazy<ViewBindingCache> = inject()

    override fun bind(
        coroutineScope: CoroutineScope,
        binding: ViewBinding,
        viewModel: ViewModel
    ) {
        // Both casts throw ClassCastException if bind is given any other binding or view model
        // type.
        val bindingHolder = binding as FrameLayoutHolder
        viewModel as ContentViewModel
        coroutineScope.launch {
            ViewModelBindingLambda(viewModel, this@NavigationViewBinder, bindingHolder).invoke(this)
        }
    }
}
