package app.ui.recycler

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope

/**
 * [RecyclerView.ViewHolder] with access to its [binding] and a provider of child scopes of the
 * owning [ViewModelBinderAdapter]'s [coroutineScope][ViewModelBinderAdapter.coroutineScope].
 */
class ScopedViewHolder<VB : ViewBinding>
@PublishedApi internal constructor(binding: ViewBinding, val getCoroutineScope: () -> CoroutineScope) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Unchecked cast: VB is not verified, so a mismatch fails only where binding is used as VB.
     */
    val binding = binding as VB

    /**
     * Null until the first bind, then holds the scope of the most recent bind.
     */
    var scope: CoroutineScope? = null
}
