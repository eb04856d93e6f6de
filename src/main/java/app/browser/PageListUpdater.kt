/*
 * When called with a menu footer, rebuilds the navigation menu items into the result mediator. The
 * footer goes in the last argument slot, where ContentListUpdater passes tertiaryMenuItems.
 */
package app.browser

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import api.sites.MenuFooter

class PageListUpdater(
    private val result: MediatorLiveData<List<ViewModel>>,
    private val viewModel: NavigationMenuViewModel
): (MenuFooter?) -> Unit {
    override fun invoke(menuFooter: MenuFooter?) {
        // The theme, secondary items and list items are the view model's current values, and any
        // of them may be null.
        val items = NavigationMenuViewModel.buildMenuItems(
            viewModel,
            viewModel.themeData.value,
            viewModel.secondaryMenuItems.value,
            viewModel.listItems.value,
            menuFooter
        )
        result.value = items
    }

}
