/*
 * Works with ThemeLiveDataObserver as a MediatorLiveData source. Each observer reacts to one input
 * and reads the other's current value, so a change to either one recomputes the footer state.
 */
package app.browser

import androidx.lifecycle.MediatorLiveData
import app.binding.FooterState

/**
 * When the menu comes or goes, recomputes the navigation state with the drawer flag as it stands
 * (false while unset).
 */
class ThemeChangeObserver(
    private val result: MediatorLiveData<FooterState>,
    private val viewModel: NavigationMenuViewModel
) : (Boolean?) -> Unit {
    override fun invoke(menuAvailable: Boolean?) {
        result.value = NavigationMenuViewModel.createNavigationState(
            viewModel,
            menuAvailable == true,
            viewModel.loadingState.value == true
        )
    }
}
