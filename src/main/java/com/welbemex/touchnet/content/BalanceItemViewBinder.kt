/*
 * Binds one ActionItemViewModel to a link row: a click runs the item's onClick action inside the
 * given coroutine scope, and the icon, title and subtitle are copied into their views.
 */
package com.welbemex.touchnet.content

import android.view.View
import com.welbemex.touchnet.databinding.LinkViewModelBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn

internal class BalanceItemViewBinder : ViewBindingHandler<LinkViewModelBinding, ActionItemViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: LinkViewModelBinding,
        viewModel: ActionItemViewModel
    ) {
        // Click collection lasts as long as coroutineScope, and a fresh ContentLoadAction is built
        // for every click.
        binding.root.clicks().collectIn(coroutineScope) {
            ContentLoadAction(viewModel)()
        }
        binding.icon.setImageResource(viewModel.iconResId)
        binding.title.text = viewModel.title
        binding.subtitle.text = viewModel.subtitle
        // A null subtitle removes the subtitle view from layout, so no empty gap is left under the
        // title.
        binding.subtitle.visibility =
            if (viewModel.subtitle != null) View.VISIBLE else View.GONE
    }
}
