package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.AccountHeaderBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn

/**
 * Binds the account header. Every collector runs in the given scope and stops when that scope is
 * cancelled.
 */
class AccountViewBinder : ViewBindingHandler<AccountHeaderBinding, AccountContentViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: AccountHeaderBinding, viewModel: AccountContentViewModel) {
        val model = viewModel

        model.apply {
            // collectLatestIn is used throughout, so a newer value from a flow supersedes work
            // still pending for the previous one.
            accountDetails.collectLatestIn(coroutineScope, AccountVisibilityUpdater(binding))
            tertiaryColorFlow.collectLatestIn(coroutineScope, AccountTextUpdater(binding))
            logoUrlFlow.collectLatestIn(coroutineScope, ImageUrlUpdater(binding.accountLogo))
            stripUrlFlow.collectLatestIn(coroutineScope, ImageLoadingLambda(binding.headerStrip))
            // Inside apply, this is the accountName view, so the name and its colour both target
            // the same view.
            binding.accountName.apply {
                accountNameFlow.collectLatestIn(coroutineScope, SetTextLambda(this))
                primaryColorFlow.collectLatestIn(coroutineScope, SetTextColorLambda(this))
            }
            binding.accountValue.apply {
                accountFlow.collectLatestIn(coroutineScope, ShowTextLambda(this))
                secondaryColorFlow.collectLatestIn(coroutineScope, SetTextColorOrFallbackLambda(this))
            }
            // The barcode image is fed from accountBalanceFlow.
            accountBalanceFlow.collectLatestIn(coroutineScope, SetImageBitmapLambda(binding.barcode))
        }
    }
}
