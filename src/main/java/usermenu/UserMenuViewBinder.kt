package usermenu

import app.browser.ThemedMenuFooterViewModel
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.R
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.databinding.RecyclerBinding
import welbemex.kurogo.extensions.applyPadding
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import app.ui.recycler.ViewModelBinderAdapter
import app.ui.recycler.setBinderAdapter

/** Set UI elements for menu and load ViewModels into RecyclerView. */
class UserMenuViewBinder : ViewBindingHandler<RecyclerBinding, UserMenuViewModel> {
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: RecyclerBinding,
        viewModel: UserMenuViewModel,
    ) {
        // Koin builds the adapter with this scope and one config per row type. Every class that
        // items can hold (heading, link, close and footer) has an entry, each paired with its
        // layout and inflater.
        val adapter: ViewModelBinderAdapter = get {
            parametersOf(
                coroutineScope,
                setOf(
                    ViewModelBinderAdapter.RecyclerItemConfig(
                        R.layout.user_menu_section_heading_view_model,
                        UserMenuSectionHeadingViewModel::class.java,
                        UserMenuSectionHeadingInflater.instance
                    ),
                    ViewModelBinderAdapter.RecyclerItemConfig(
                        R.layout.user_menu_section_link_view_model,
                        UserMenuLinkViewModel::class.java,
                        UserMenuSectionLinkInflater.instance
                    ),
                    ViewModelBinderAdapter.RecyclerItemConfig(
                        R.layout.close_user_menu_view_model,
                        MenuLinkViewModel::class.java,
                        CloseUserMenuInflater.instance
                    ),
                    ViewModelBinderAdapter.RecyclerItemConfig(
                        R.layout.navigation_menu_footer_view_model2,
                        ThemedMenuFooterViewModel::class.java,
                        NavigationMenuFooterInflater.instance),
                )
            )
        }
        binding.root.setBinderAdapter(adapter)
        // The rows are built once by the view model and passed in as they are.
        adapter.submitList(viewModel.items)

        binding.root.let { view ->
            view.background = viewModel.style?.popupMenuBackground
            view.applyPadding(viewModel.style?.popupMenuPadding)
            // The menu title is not shown as text; it only describes the list for accessibility.
            view.contentDescription = viewModel.title
        }
    }
}
