/*
 * Binds a SiteThemeViewModel into a container. One coroutine paints the background from the theme,
 * and another turns each pageList value into a child binding. Each page's binder comes from
 * ViewBindingRegistry by the page's runtime class. It runs in a child coroutineScope, which
 * collectLatest cancels when the next page arrives.
 */
package app.browser

import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.get
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.collectFlowIn
import welbemex.kurogo.databinding.FrameLayoutHolder
import welbemex.kurogo.databinding.TabbedContentViewModelBinding

/**
 * Shows the selected tab's page on the site's content background. Each page is bound in a frame
 * of its own through the binder registered for its class; a new selection cancels and replaces
 * the previous page's binding.
 */
class TabbedContentViewModelBinder :
    ViewBindingHandler<TabbedContentViewModelBinding, SiteThemeViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: TabbedContentViewModelBinding,
        viewModel: SiteThemeViewModel
    ) {
        viewModel.theme.collectFlowIn(coroutineScope) { theme ->
            binding.rootView.setBackgroundColor(theme.contentBackgroundColor)
        }
        val registry: ViewBindingRegistry = get()
        coroutineScope.launch {
            viewModel.pageList.asFlow().collectLatest { page ->
                binding.rootView.removeAllViews()
                // The old views are removed before the null check, so a null page leaves the
                // container empty.
                if (page == null) return@collectLatest
                // Inflated with attachToParent true, so the frame is already inside rootView when
                // the page binder runs.
                val frame = FrameLayoutHolder.inflate(
                    LayoutInflater.from(binding.rootView.context), binding.rootView, true
                )
                // A page class with no registered binder throws here, which ends this collection
                // and propagates to coroutineScope.
                @Suppress("UNCHECKED_CAST")
                val createBinder = registry.bindings[page::class.java] as (() -> Any)?
                    ?: throw Exception("Unhandled ViewModel type: ${page::class.java}, actual ViewModel: $page")
                // coroutineScope waits for everything the page binder launches, so all of it is
                // cancelled together when the next page is collected.
                coroutineScope {
                    @Suppress("UNCHECKED_CAST")
                    (createBinder() as ViewBindingHandler<ViewBinding, ViewModel>).bind(this, frame, page)
                }
            }
        }
    }
}
