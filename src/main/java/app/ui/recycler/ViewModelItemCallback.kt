package app.ui.recycler

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil

/**
 * Standard [DiffUtil.ItemCallback] for [ListAdapter]s that support any subclass of [ViewModel] as
 * an item.
 */
class ViewModelItemCallback : DiffUtil.ItemCallback<ViewModel>() {
    /**
     * Items match only when equal, so a changed item is treated as removed and re-added.
     */
    override fun areItemsTheSame(oldItem: ViewModel, newItem: ViewModel) = oldItem == newItem

    override fun areContentsTheSame(oldItem: ViewModel, newItem: ViewModel) = oldItem == newItem
}
