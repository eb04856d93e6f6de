/*
 * Binds ViewModel items to layouts and binders. getItemViewType turns an item's exact class into
 * its config's layoutId, onCreateViewHolder inflates by that layoutId, and onBindViewHolder asks
 * binderFactory for a binder for the same class. Each bound holder stores its scope, which
 * onViewRecycled cancels. A class with no config or no binder throws.
 */
package app.ui.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.inflateBinding
import welbemex.kurogo.viewmodel.recycler.MissingRecyclerItemConfig

/** [RecyclerView.Adapter] for binding a [List] of [ViewModel] elements to views/layouts. */
class ViewModelBinderAdapter(
    val coroutineScope: CoroutineScope, private val binderFactory: ViewBindingRegistry,
    recyclerItemConfigs: Collection<RecyclerItemConfig<*>>,
) : ListAdapter<ViewModel, RecyclerView.ViewHolder>(ViewModelItemCallback()) {
    /** Holds data for a view layout handled by [ViewModelBinderAdapter]. */
    data class RecyclerItemConfig<VB : ViewBinding>(
        val layoutId: Int,
        val viewModelClass: Class<out ViewModel>,
        val inflate: (LayoutInflater, ViewGroup, Boolean) -> VB
    )

    /**
     * If two configs share a layoutId, associateBy keeps the last one, so the earlier one is never
     * inflated.
     */
    private val configsByLayoutId: Map<Int, RecyclerItemConfig<*>> =
        recyclerItemConfigs.associateBy { it.layoutId }

    /**
     * Keyed by exact class, so a subclass of a registered ViewModel class finds no config here.
     */
    private val configsByViewModelClass: Map<Class<out ViewModel>, RecyclerItemConfig<*>> =
        recyclerItemConfigs.associateBy { it.viewModelClass }

    override fun getItemViewType(position: Int): Int {
        val viewModel = getItem(position)
        // An item whose class has no config throws MissingRecyclerItemConfig here, before any
        // holder is created for it.
        val config = configsByViewModelClass[viewModel::class.java]
            ?: throw MissingRecyclerItemConfig(viewModel)
        return config.layoutId
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as ScopedViewHolder<*>) {
            val viewModel = getItem(position)
            val viewModelClass = viewModel::class.java
            // The lookup uses the same exact class as getItemViewType, and a new binder is created
            // on every bind rather than reused.
            val createBinder = binderFactory.bindings[viewModelClass] as (() -> Any)?
                ?: throw Exception("Unhandled ViewModel type: $viewModelClass, actual ViewModel: $viewModel")
            val viewModelBinder = createBinder() as ViewBindingHandler<ViewBinding, ViewModel>
            // Each bind gets a fresh child scope, kept so it can be cancelled on recycling.
            viewModelBinder.bind(getCoroutineScope().also { scope = it }, binding, viewModel)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val config = configsByLayoutId[viewType] ?: error("Unhandled viewType: $viewType")
        val binding = parent.inflateBinding(config.inflate, attachToRoot = false)
        // CoroutineScopeFactory gives each call a scope made of coroutineScope plus a new Job.
        return ScopedViewHolder<ViewBinding>(binding, CoroutineScopeFactory(this))
    }

    /**
     * Cancels only the scope stored by the latest bind; a holder that was never bound has a null
     * scope, so nothing is cancelled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ScopedViewHolder<*>).scope?.cancel()
    }
}
