/*
 * Binding adapter that replaces a FrameLayout's content with a child binding inflated from the
 * view model's own layout and bound to that view model.
 */
package app.binding2

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import menu.ListItemViewModel
import welbemex.kurogo.BR

object ViewContainerBindingAdapters {
    @BindingAdapter("setView")
    @JvmStatic fun bindView(
            viewGroup: FrameLayout,
            viewModel: ListItemViewModel?,
    ) {
        viewGroup.removeAllViews()

        if (viewModel != null) {
            val context = viewGroup.context
            val binding: ViewDataBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                viewModel.layoutId,
                viewGroup,
                false
            )
            // The child layout must declare a viewModel variable. Otherwise setVariable returns
            // false and the child stays unbound.
            binding.setVariable(BR.viewModel, viewModel)

            val parentBinding = DataBindingUtil.findBinding<ViewDataBinding>(viewGroup)
            // The child shares the parent binding's lifecycle owner so that its LiveData updates.
            // Without a parent binding it gets no lifecycle owner.
            binding.lifecycleOwner = parentBinding?.lifecycleOwner
            binding.executePendingBindings()
            val root = binding.root
            viewGroup.addView(root)
        }
    }
}
