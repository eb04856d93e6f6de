/*
 * Styles and fills one section-heading row from its view model. When a theme is present, the
 * spacer and the text share the heading background colour, and the theme's heading padding sizes
 * both. The title's presence then decides whether the row shows at all.
 */
package usermenu

import android.view.View
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.UserMenuSectionHeadingViewModelBinding
import welbemex.kurogo.extensions.applyPadding

/** Set UI elements for one section heading on the user menu. */
class UserMenuSectionHeadingBinder :
    ViewBindingHandler<UserMenuSectionHeadingViewModelBinding, UserMenuSectionHeadingViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: UserMenuSectionHeadingViewModelBinding,
        viewModel: UserMenuSectionHeadingViewModel
    ) {
        // With no theme, colours and padding stay as the layout defines them.
        viewModel.style?.let { style ->
            binding.userMenuSectionHeadingSpacer.let { spacer ->
                spacer.setBackgroundColor(style.headingBackgroundColor)
                // The spacer's minimum height equals the top heading padding, so the spacer
                // reserves that gap as a coloured block.
                spacer.minimumHeight = style.headingPadding.top
            }

            binding.userMenuSectionHeadingText.let { text ->
                text.setTextColor(style.headingTextColor)
                text.applyPadding(style.headingPadding)
                text.setBackgroundColor(style.headingBackgroundColor)
            }
        }

        // UserMenuViewModel only builds headings with a non-blank title, but a null title here
        // still hides both spacer and text, collapsing the row.
        binding.userMenuSectionHeadingSpacer.visibility = if (viewModel.title != null) View.VISIBLE else View.GONE
        binding.userMenuSectionHeadingText.let { tv ->
            tv.text = viewModel.title
            tv.visibility = if (viewModel.title != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
