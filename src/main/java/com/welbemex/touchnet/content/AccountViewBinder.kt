/*
 * Binds an AccountContentViewModel to the account header views. Each flow on the model is
 * collected in the given coroutine scope and handed to its own updater object. Some updaters hold
 * the whole binding and others hold a single view. Name and value views each get one flow for
 * their text and another for their colour.
 */
package com.welbemex.touchnet.content

import com.welbemex.touchnet.databinding.AccountHeaderBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn

class AccountViewBinder : ViewBindingHandler<AccountHeaderBinding, AccountContentViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: AccountHeaderBinding, viewModel: AccountContentViewModel) {
        val model = viewModel

        model.apply {
            // The visibility and text updaters are built around the whole binding rather than one
            // view.
            accountDetails.collectLatestIn(coroutineScope, AccountVisibilityUpdater(binding)::invoke)
            tertiaryColorFlow.collectLatestIn(coroutineScope, AccountTextUpdater(binding)::invoke)
            // The logo uses the non-null collector while the header strip uses the plain one, so
            // the two image views can receive different kinds of emissions.
            logoUrlFlow.collectNonNullLatestIn(coroutineScope, ImageUrlUpdater(binding.accountLogo)::invoke)
            stripUrlFlow.collectLatestIn(coroutineScope, ImageLoadingLambda(binding.headerStrip))
            // Inside this apply, `this` is the account name view, so both the text lambda and the
            // colour lambda write to that same view.
            binding.accountName.apply {
                accountNameFlow.collectNonNullLatestIn(coroutineScope, SetTextLambda(this))
                primaryColorFlow.collectLatestIn(coroutineScope, SetTextColorLambda(this))
            }
            binding.accountValue.apply {
                accountIdFlow.collectNonNullLatestIn(coroutineScope, ShowTextLambda(this))
                // The secondary colour goes through a separate fallback lambda instead of
                // SetTextColorLambda.
                secondaryColorFlow.collectLatestIn(coroutineScope, SetTextColorOrFallbackLambda(this))
            }
            accountBalanceFlow.collectNonNullLatestIn(coroutineScope, SetImageBitmapLambda(binding.barcode))
        }
    }
}
