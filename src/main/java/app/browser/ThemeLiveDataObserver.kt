/*
 * Sets result through value, which LiveData allows only on the main thread, where MediatorLiveData
 * delivers its source callbacks.
 */
package app.browser

import androidx.lifecycle.MediatorLiveData
import app.binding.FooterState

/**
 * When the drawer flag changes, recomputes the navigation state with the menu's availability as
 * it stands (false while unset).
 */
class ThemeLiveDataObserver(
    private val result: MediatorLiveData<FooterState>,
    private val viewModel: NavigationMenuViewModel
) : (Boolean?) -> Unit {
    /**
     * The menu flag is read from primaryMenuItems, the source that ThemeChangeObserver reacts to.
     */
    override fun invoke(loading: Boolean?) {
        result.value = NavigationMenuViewModel.createNavigationState(
            viewModel,
            viewModel.primaryMenuItems.value == true,
            loading == true
        )
    }
}
