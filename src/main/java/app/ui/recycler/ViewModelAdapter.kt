package app.ui.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import menu.ListItemViewModel
import welbemex.kurogo.BR

/**
 * [RecyclerView.Adapter] for handling a [viewModels] [List] of [ListItemViewModel] elements.
 */
class ViewModelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Current list of [ListItemViewModel] elements that this [ViewModelAdapter] is handling. */
    var viewModels: List<ListItemViewModel> = emptyList()

    /**
     * Whether to use [DiffUtil] when [submitViewModels] is called (which is the default behavior).
     * If false, all items are updated.
     */
    var useDiffUtil = true

    /** Item count is the size of [viewModels]. */
    override fun getItemCount() = viewModels.size

    /** Item view type is [ListItemViewModel.layoutId]. */
    override fun getItemViewType(position: Int) = viewModels[position].layoutId

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates BindingViewHolder, so this cast holds for holders from
        // this adapter.
        with(holder as BindingViewHolder) {
            val viewModel: ViewModel = viewModels[position]
            with(binding) {
                setVariable(BR.viewModel, viewModel)
                // Binds now rather than on the next frame, so the row is measured with its new
                // data.
                executePendingBindings()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // The new binding shares the lifecycle owner of the parent's binding, if there is one.
        val lifecycleOwner = DataBindingUtil.findBinding<ViewDataBinding>(parent)?.lifecycleOwner

        val container = parent as ViewGroup
        // viewType is the layoutId from getItemViewType, so it is inflated directly as a layout
        // resource.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(container.context), viewType, container, false
        )
        binding.lifecycleOwner = lifecycleOwner
        return BindingViewHolder(binding)
    }

    /**
     * Submits a [List] of [ListItemViewModel] elements.
     *
     * This triggers an update using `viewModels + diffResult.dispatchUpdatesTo(this)` if
     * [useDiffUtil] is true and `viewModels + notifyDataSetChanged()` otherwise.
     */
    fun submitViewModels(viewModels: List<ListItemViewModel>) {
        // The list is swapped before notifying, because the dispatched updates read getItemCount
        // and viewModels.
        val oldViewModels = this.viewModels
        this.viewModels = viewModels
        if (useDiffUtil) {
            DiffUtil.calculateDiff(ViewModelDiffCallback(oldViewModels, viewModels))
                .dispatchUpdatesTo(this)
        } else {
            // Rebinds every visible row, with no move or change animations.
            notifyDataSetChanged()
        }
    }

    /** [DiffUtil.Callback] for diffing old and new [List]s of [ListItemViewModel]s. */
    internal class ViewModelDiffCallback(
        private val oldItems: List<ListItemViewModel>, private val newItems: List<ListItemViewModel>
    ) : DiffUtil.Callback() {
        /**
         * Identity is plain equality, so an item whose contents change shows up as a removal plus
         * an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areContentsTheSame(oldItemPosition, newItemPosition)

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems.getOrNull(oldItemPosition) == newItems.getOrNull(newItemPosition)

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size
    }
}
