/*
 * Writes a ContentInfoViewModel's title and subtitle into a balance row's two text views. Nothing
 * is collected, so the row shows the values present at bind time.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.BalanceItemBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler

/**
 * Binds one balance row: the title as its name, the subtitle as its amount.
 */
class ContentInfoViewBinder : ViewBindingHandler<BalanceItemBinding, ContentInfoViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: BalanceItemBinding, viewModel: ContentInfoViewModel) {
        binding.balanceName.text = viewModel.title
        binding.balanceAmount.text = viewModel.subtitle
    }
}
