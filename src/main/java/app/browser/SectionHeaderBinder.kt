package app.browser

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.NavigationMenuSectionHeaderViewModel2Binding

class SectionHeaderBinder : ViewBindingHandler<ViewBinding, ViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: ViewBinding,
        viewModel: ViewModel
    ) {
        val binder = binding as NavigationMenuSectionHeaderViewModel2Binding
        // The cast throws unless the view model is a NavMenuTheme.
        viewModel as NavMenuTheme
        binder.sectionHeaderName.text = viewModel.title
        val theme = viewModel.theme
        binder.sectionHeaderBackground.setBackgroundColor(theme.headingBackgroundColor)
        val padding = theme.headingPadding
        // The spacer height and the title's top padding are both three padding units (the left,
        // standard padding), e.g. a unit of 8 gives 24.
        binder.sectionHeaderSpacer.minimumHeight = padding.left * 3
        val name = binder.sectionHeaderName
        name.setTextColor(theme.headingTextColor)
        // Left, right and bottom padding come from the theme; only the top padding is replaced.
        name.setPadding(padding.left, padding.left * 3, padding.right, padding.bottom)
        // Without a title only the spacer is shown.
        val empty = viewModel.title.isNullOrEmpty()
        // The spacer and the title are never visible together.
        binder.sectionHeaderSpacer.visibility = if (empty) View.VISIBLE else View.GONE
        binder.sectionHeaderName.visibility = if (empty) View.GONE else View.VISIBLE
    }
}
