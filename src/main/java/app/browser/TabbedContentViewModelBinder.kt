package app.browser

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import org.koin.core.Koin
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.databinding.FrameLayoutHolder
import welbemex.kurogo.databinding.TabbedContentViewModelBinding

/**
 * Shows the selected page of the tabbed content: the page's view model is bound into the frame by
 * the binder registered for its class, and a newly selected page replaces it.
 */
class TabbedContentViewModelBinder : ViewBindingHandler<ViewBinding, ViewModel> {
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(scope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) {
        binding as TabbedContentViewModelBinding
        viewModel as SiteThemeViewModel
        viewModel.pageList.collectLatestIn(scope) { page ->
            binding.rootView.removeAllViews()
            if (page != null) {
                val holder = binding.rootView.inflateBinding(FrameLayoutHolder::inflate, true)
                val createBinder = get<ViewBindingRegistry>().bindings[page::class.java]
                    ?: throw Exception("Unhandled ViewModel type: ${page::class.java}, actual ViewModel: $page")
                coroutineScope {
                    (createBinder() as ViewBindingHandler<ViewBinding, ViewModel>).bind(this, holder, page)
                }
            }
        }
    }
}
