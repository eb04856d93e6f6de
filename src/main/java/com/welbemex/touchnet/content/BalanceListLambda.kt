/*
 * Takes each list of view models, hides the whole balances section when the list is empty and
 * shows it otherwise, then hands the list to the adapter.
 */
package com.welbemex.touchnet.content

import android.view.View
import androidx.lifecycle.ViewModel
import app.ui.recycler.ViewModelBinderAdapter
import com.welbemex.touchnet.databinding.BalancesBinding

internal class BalanceListLambda
internal constructor(
    private val binding: BalancesBinding,
    private val adapter: ViewModelBinderAdapter,
) : suspend (List<ViewModel>) -> Unit {

    override suspend operator fun invoke(list: List<ViewModel>) {
        binding.root.setVisibility(
            if (!list.isEmpty()) {
                View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so an empty section takes no space in the layout.
                View.GONE
            }
        )
        adapter.submitList(list)
    }
}
