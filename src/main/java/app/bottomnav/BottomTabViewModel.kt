/*
 * Holds the bottom tab bar's state as LiveData: the badge list, the selected tab, the menu items,
 * the theme and whether the bar is shown.
 */
package app.bottomnav

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.theme.TabStyle
import app.ui.ResultValueFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import menu.MenuItemViewModel

class BottomTabViewModel(
    bottomTabBarTheme: ResultValueFlow,
    isSoftKeyboardVisible: MutableStateFlow<Boolean>
) : ViewModel() {
    /**
     * Holds a LiveData rather than a list, so the badge source can be swapped, and setting null
     * detaches the previous one.
     */
    val tabsSource = MutableLiveData<LiveData<List<CodeResult>>?>()
    val tabsLiveData =
        tabsSource.switchMap(ToLiveData)
    val selectedTabIndex = MutableLiveData<Int>()
    /**
     * Starts empty, so showTabBar starts out false.
     */
    val menuItems = MutableLiveData<List<MenuItemViewModel>>(emptyList())
    val themeLiveData = bottomTabBarTheme.asLiveData()
    // The tab bar is shown only with more than one item and while the soft keyboard is hidden.
    val showTabBar =
        menuItems.map(HasMultipleItems)
            .asFlow()
            .combine(isSoftKeyboardVisible, VisibleAndNotKeyboardCombiner)
            .asLiveData()
}
