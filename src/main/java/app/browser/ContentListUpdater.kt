/*
 * When called with a theme, rebuilds the navigation menu item list and publishes it to the shared
 * result mediator. The new theme is combined with the view model's current secondary, list and
 * tertiary menu items.
 */
package app.browser

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.theme.NavigationMenuTheme

class ContentListUpdater(
    private val result: MediatorLiveData<List<ViewModel>>,
    private val viewModel: NavigationMenuViewModel
) : (NavigationMenuTheme?) -> Unit {
    override fun invoke(theme: NavigationMenuTheme?) {
        // The other three inputs are read as the sources' current values and may still be null.
        val items = NavigationMenuViewModel.buildMenuItems(
            viewModel,
            theme,
            viewModel.secondaryMenuItems.value,
            viewModel.listItems.value,
            viewModel.tertiaryMenuItems.value
        )
        result.value = items
    }
}
