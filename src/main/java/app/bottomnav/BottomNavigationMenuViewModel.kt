package app.bottomnav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.p0_2

class BottomNavigationMenuViewModel(bottomNavigationViewModel: BottomTabViewModel) : ViewModel(){
    val viewModel: BottomTabViewModel = bottomNavigationViewModel
    /**
     * Same selectedTabIndex instance as the tab view model, not a copy.
     */
    val tabIndex: p0_2<Int> = bottomNavigationViewModel.selectedTabIndex
    val itemClicks = p0_2<BooleanToVisibility>()
}
