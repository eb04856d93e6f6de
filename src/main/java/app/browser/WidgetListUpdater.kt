/*
 * When called with a search input, rebuilds the navigation menu items into the result mediator.
 * The input goes in the second argument slot, where the other updaters pass secondaryMenuItems.
 */
package app.browser

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import api.sites.MenuSearchInput

class WidgetListUpdater(
    private val result: MediatorLiveData<List<ViewModel>>,
    private val viewModel: NavigationMenuViewModel
) : (MenuSearchInput?) -> Unit {
    override fun invoke(searchInput: MenuSearchInput?) {
        // The theme, list items and tertiary items are the view model's current values, and any of
        // them may be null.
        val items = NavigationMenuViewModel.buildMenuItems(
            viewModel,
            viewModel.themeData.value,
            searchInput,
            viewModel.listItems.value,
            viewModel.tertiaryMenuItems.value
        )
        result.value = items
    }
}
