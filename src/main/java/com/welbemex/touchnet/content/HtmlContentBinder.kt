/*
 * Shows a ConfirmationViewModel. Both buttons take their visibility from the model's flag, and
 * their clicks, collected in the given scope, call onReject or onAccept. The WebView loads the
 * HTML once, if there is any.
 */
package com.welbemex.touchnet.content

import androidx.core.view.isVisible
import com.welbemex.touchnet.databinding.TermsAndConditionsViewModelBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn

class HtmlContentBinder : ViewBindingHandler<TermsAndConditionsViewModelBinding, ConfirmationViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: TermsAndConditionsViewModelBinding, viewModel: ConfirmationViewModel) {
        binding.apply {
            cancelButton.apply {
                // Both buttons read the same flag, so they show or hide together. Click collection
                // is registered even when they are hidden.
                isVisible = viewModel.visible
                clicks().collectIn(coroutineScope) {
                    viewModel.onReject()
                }
            }
            nextButton.apply {
                isVisible = viewModel.visible
                clicks().collectIn(coroutineScope) {
                    viewModel.onAccept()
                }
            }
            // When html is null the WebView is left as it is. The content is not observed after
            // bind.
            viewModel.html?.let {
                // There is no base URL and no history URL, and the string is loaded as UTF-8
                // text/html.
                htmlContentWebview.loadDataWithBaseURL(null, it, "text/html", Charsets.UTF_8.name(), null)
            }
        }
    }
}
