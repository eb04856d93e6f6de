package com.welbemex.touchnet.content

import androidx.core.view.isVisible
import com.welbemex.touchnet.databinding.TermsAndConditionsViewModelBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn

class HtmlContentBinder : ViewBindingHandler<TermsAndConditionsViewModelBinding, ConfirmationViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: TermsAndConditionsViewModelBinding, viewModel: ConfirmationViewModel) {
        val model = viewModel

        binding.apply {
            cancelButton.apply {
                // Visibility comes from a plain Boolean and is set once per bind. It does not
                // update afterwards.
                isVisible = model.visible
                // Each click calls onReject for as long as the scope is active.
                clicks().collectIn(coroutineScope) {
                    model.onReject()
                }
            }
            nextButton.apply {
                isVisible = model.visible
                clicks().collectIn(coroutineScope) {
                    model.onAccept()
                }
            }
            // When html is null, nothing is loaded and the web view keeps whatever it already
            // shows.
            model.html?.let {
                // The encoding is passed by name, so here it is "UTF-8".
                htmlContentWebview.loadDataWithBaseURL(null, it, "text/html", Charsets.UTF_8.name(), null)
            }
        }
    }
}
