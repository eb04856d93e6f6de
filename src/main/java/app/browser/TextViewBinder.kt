/*
 * Binds a footer text view to a ThemedMenuFooterViewModel. Colours, text and clickability are set
 * once from the view model, and each click collected in the given scope then calls followLink.
 */
package app.browser

import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.databinding.FooterTextHolder

class TextViewBinder :
    ViewBindingHandler<FooterTextHolder, ThemedMenuFooterViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: FooterTextHolder,
        viewModel: ThemedMenuFooterViewModel
    ) {
        // The background takes the menu's link background colour.
        binding.footerText.apply {
            setBackgroundColor(viewModel.theme.linkBackgroundColor)
            text = viewModel.text
            setTextColor(viewModel.textColor)
            isClickable = viewModel.hasLink
        }

        // Collection lasts as long as coroutineScope, so cancelling that scope stops click
        // handling.
        binding.footerText.clicks().collectIn(coroutineScope) {
            viewModel.followLink()
        }
    }
}
