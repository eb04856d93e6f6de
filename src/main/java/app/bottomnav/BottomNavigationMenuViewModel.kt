/*
 * Wraps a tab view model for a menu, sharing its selected-index LiveData and adding a separate
 * stream of clicked item ids.
 */
package app.bottomnav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class BottomNavigationMenuViewModel(bottomNavigationViewModel: BottomTabViewModel) : ViewModel(){
    val viewModel: BottomTabViewModel = bottomNavigationViewModel
    val tabIndex: MutableLiveData<Int> = bottomNavigationViewModel.selectedTabIndex
    val itemClicks = MutableLiveData<Int>()
}
