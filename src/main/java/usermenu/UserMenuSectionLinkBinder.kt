/*
 * Styles and fills one link row. The optional theme sets the row's colours, sizes and padding.
 * isFirst, the icon URL and the subtitle decide which parts are visible. Container clicks run the
 * view model's onClick in the given coroutine scope.
 */
package usermenu

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import app.binding2.ImageViewBindingAdapters
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.clicks
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.databinding.UserMenuSectionLinkViewModelBinding
import welbemex.kurogo.extensions.applyPadding

/** Set UI elements for one link on a user menus section. */
class UserMenuSectionLinkBinder :
    ViewBindingHandler<UserMenuSectionLinkViewModelBinding, UserMenuLinkViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: UserMenuSectionLinkViewModelBinding,
        viewModel: UserMenuLinkViewModel
    ) {
        // The URL is read once because it drives both the text padding and the icon's visibility.
        val url = viewModel.url

        // Without a theme, every style setting below is skipped and the layout defaults remain.
        viewModel.style?.let { style ->
            binding.userMenuSectionLinkHeadingSpace.setBackgroundColor(style.headingBackgroundColor)
            binding.userMenuSectionLinkContainer.setBackgroundColor(style.linkBackgroundColor)
            // The padding depends on whether an icon will be shown, so the text lines up the same
            // way with or without the image.
            binding.navMenuTextContainer.applyPadding(
                if (url != null) {
                    style.linkContainerPaddingIfIconVisible
                } else {
                    style.linkContainerPaddingIfIconNotVisible
                }
            )
            // In the colour list, a pressed title uses linkSelectedColor. The empty state set
            // matches every state, so it must stay last as the fallback to linkColor.
            binding.navmenuItemTitle.let { title ->
                title.setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf()
                        ),
                        intArrayOf(
                            style.linkSelectedColor,
                            style.linkColor
                        )
                    )
                )
                // Theme text sizes are raw pixel values, not sp.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.linkTextSize)
            }
            binding.navmenuItemSubtitle.let { subtitle ->
                subtitle.setTextColor(style.linkSecondaryColor)
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.linkSecondaryTextSize)
            }
        }

        // isFirst is true only for index 0 of a section with a null or blank heading, as
        // UserMenuViewModel computes it.
        binding.userMenuSectionLinkHeadingSpace.visibility = if (viewModel.isFirst) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Collection runs in the passed scope, so it stops when that scope ends. The onClick built
        // by UserMenuViewModel dismisses the menu before reporting the link.
        binding.userMenuSectionLinkContainer.clicks().collectIn(coroutineScope) {
            viewModel.onClick()
        }

        binding.userMenuSectionLinkIcon.let {
            // A null URL, meaning no icon URL or an unresolved one, hides the icon.
            it.visibility = if (url != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
            it.contentDescription = viewModel.contentDescription
            // The URL is passed even when null.
            ImageViewBindingAdapters.setImageUri(it, url)
        }

        binding.navmenuItemTitle.text = viewModel.title
        binding.navmenuItemSubtitle.let { tv ->
            tv.text = viewModel.subtitle
            // The title is always set, but the subtitle row collapses when there is no subtitle.
            tv.visibility = if (viewModel.subtitle != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
