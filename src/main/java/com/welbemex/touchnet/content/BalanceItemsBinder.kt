/*
 * Fills a LinksBinding's recycler view from a LinksViewModel. It adds a vertical divider, resolves
 * a ViewModelBinderAdapter through Koin with the parameters built by LinkViewModelFactory2,
 * attaches that adapter, and then submits the model's items once.
 */
package com.welbemex.touchnet.content

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.binding2.RecyclerViewBindingAdapters
import app.ui.recycler.ViewModelBinderAdapter
import app.ui.recycler.setBinderAdapter
import com.welbemex.touchnet.databinding.LinksBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import org.koin.core.component.get

internal class BalanceItemsBinder : ViewBindingHandler<ViewBinding, ViewModel> {

    override fun bind(scope: CoroutineScope, binding: ViewBinding, model: ViewModel) {
        val fBinding = binding as LinksBinding
        val viewModel = model as LinksViewModel

        val recyclerView = fBinding.rootView

        RecyclerViewBindingAdapters.addVerticalDivider(recyclerView)

        val adapterFactory = LinkViewModelFactory2(scope)
        val adapter =
            get<ViewModelBinderAdapter>(parameters = adapterFactory)

        recyclerView.setBinderAdapter(adapter)

        // toList submits a new list, so later changes to the model's source collection are not
        // seen by the adapter.
        adapter.submitList(viewModel.items.toList())
    }
}
