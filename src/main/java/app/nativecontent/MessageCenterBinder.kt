/*
 * Uses data binding: the layout's expressions read the view model, and the lifecycle owner lets
 * observable data in them update the views.
 */
package app.nativecontent

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.MessageCenterViewModelBinding

/**
 * Shows the message center's [ContentListViewModel] in its message_center_view_model layout; the
 * list follows the view model's messages while the screen is started.
 */
class MessageCenterBinder : ViewBindingHandler<MessageCenterViewModelBinding, ContentListViewModel> {
    override fun bind(scope: CoroutineScope, binding: MessageCenterViewModelBinding, viewModel: ContentListViewModel) {
        // Found from the root view's tree; it is null when the root is not yet under a lifecycle
        // owner, and then the binding does not observe live data.
        binding.lifecycleOwner = binding.root.findViewTreeLifecycleOwner()
        binding.viewModel = viewModel
    }

    /** The layout a content area inflates for a [ContentListViewModel]. */
    object Layout : () -> Any {
        /**
         * The Any returned is itself a function of inflater, parent and attach that inflates a
         * MessageCenterViewModelBinding when it is called.
         */
        override fun invoke(): Any = { inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean ->
            MessageCenterViewModelBinding.inflate(inflater, parent, attach)
        }
    }
}
