/*
 * Binds the back of the card to an AccountContentViewModel. The name and id flows drive the name
 * and value views through lambda objects. The balance flow is drawn into the barcode ImageView
 * inline.
 */
package com.welbemex.touchnet.content

import android.widget.ImageView
import com.welbemex.touchnet.databinding.BackCardAccountUserViewModelBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.collectNonNullLatestIn
import app.binding2.ImageViewBindingAdapters

class CardViewBinder : ViewBindingHandler<BackCardAccountUserViewModelBinding, AccountContentViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: BackCardAccountUserViewModelBinding, viewModel: AccountContentViewModel) {
        val model = viewModel

        binding.apply {
            // The name uses the plain collector, unlike the header binder, which uses the non-null
            // one for the same flow.
            model.accountNameFlow.collectLatestIn(coroutineScope, SetTextVisibilityLambda(accountName))
            model.accountIdFlow.collectNonNullLatestIn(coroutineScope, ShowLabelLambda(accountValue))
            // Calls the image adapter directly with FIT_CENTER and passes the final true through,
            // rather than using a lambda class.
            model.accountBalanceFlow.collectLatestIn(coroutineScope) {
                ImageViewBindingAdapters.setImageBitmap(barcode, it, ImageView.ScaleType.FIT_CENTER, true)
            }
        }
    }
}
