package usermenu

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.databinding.TextViewHolder

/**
 * Binds a [MenuLinkViewModel]: sets its title as the content description and calls its
 * onClick for every click on the view.
 */
internal class MenuLinkBinder : ViewBindingHandler<ViewBinding, ViewModel> {
    override fun bind(scope: CoroutineScope, binding: ViewBinding, model: ViewModel) {
        // Throws if handed another binding type; otherwise it smart-casts binding for the block
        // below.
        binding as TextViewHolder
        val viewModel = model as MenuLinkViewModel
        with(binding) {
            textView.contentDescription = viewModel.title
            // Clicks stop reaching onClick once the given scope is cancelled.
            root.clicks().collectIn(scope) {
                viewModel.onClick()
            }
        }
    }
}
