/*
 * Fills the balances section of the screen. The title is set once, a vertical divider is added to
 * the list, and a ViewModelBinderAdapter is obtained from Koin, configured for balance items. The
 * adapter is attached to the list before the model's item flow is collected into it.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.TouchnetLayouts
import com.welbemex.touchnet.databinding.BalancesBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import app.ui.recycler.ViewModelBinderAdapter
import app.ui.recycler.setBinderAdapter
import app.binding2.RecyclerViewBindingAdapters

class BalancesViewBinder : ViewBindingHandler<BalancesBinding, BalanceViewModel> {

    override fun bind(coroutineScope: CoroutineScope, binding: BalancesBinding, viewModel: BalanceViewModel) {
        val model = viewModel

        binding.apply {
            // Set a single time at bind, not observed, so later title changes are not shown.
            accountBalancesTitle.setText(model.title)
            balancesList.apply {
                RecyclerViewBindingAdapters.addVerticalDivider(this)

                // Resolved through Koin with the scope and the balance item layout as parameters
                val binderAdapter = get<ViewModelBinderAdapter> {
                    // This is the only item config: it maps the balance item layout to
                    // ContentInfoViewModel items inflated through BalanceItemInflateRef.
                    parametersOf(coroutineScope, setOf(ViewModelBinderAdapter.RecyclerItemConfig(
                        TouchnetLayouts.balance_item_view_model,
                        ContentInfoViewModel::class.java,
                        BalanceItemInflateRef
                    )))
                }

                setBinderAdapter(binderAdapter)

                // The lambda gets both the binding and the adapter that was just attached.
                model.items.collectLatestIn(coroutineScope, BalanceListLambda(binding, binderAdapter))
            }
        }
    }
}
