/*
 * Holds the toolbar's state as LiveData. The theme and image flows are turned into LiveData, and
 * mutable fields hold the title, drawer, menu items, navigation menu and visibility. combinedMenu
 * merges navigationMenu and navigationMenuAction through two updater observers, and
 * isNavigationVisible is derived from it.
 */
package app.binding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.theme.TopNavigationBarTheme
import app.url.KgoUrl
import kotlinx.coroutines.flow.Flow
import welbemex.kurogo.extensions.combineLiveData
import welbemex.kurogo.toolbar.MenuItemViewModel

class ToolbarViewModel(
    topNavigationBarTheme: Flow<TopNavigationBarTheme>,
    navigationMenuAction: LiveData<FooterState>,
    toolbarImage: Flow<KgoUrl?>
) : ViewModel() {
    val navigationMenuItem: LiveData<FooterState> = navigationMenuAction
    val drawerOpen = MutableLiveData(false)
    val title = MutableLiveData<String?>()
    val topNavigationBarTheme = topNavigationBarTheme.asLiveData()
    // メニュー項目として追加される一覧
    val menuItems = MutableLiveData<List<MenuItemViewModel>>(listOf())
    val navigationMenu = MutableLiveData<FooterState>(StackEmpty)
    val toolbarVisible = MutableLiveData(true)

    val toolbarStyle = toolbarImage.asLiveData().map(ItemToValue).combineLiveData(
        toolbarVisible
    )

    val nonNullTitle = title.combineLiveData(
        toolbarStyle.map(IsNullStringPredicate)
    )

    /**
     * Both sources write into this mediator, so the latest emission from either one decides the
     * value. Each updater reads the other source's current value.
     */
    val combinedMenu = MediatorLiveData<FooterState>().apply {
        addSource(navigationMenu, FunctionObserver(ActiveItemUpdater(this, this@ToolbarViewModel)))
        addSource(navigationMenuAction, FunctionObserver(FallbackItemUpdater(this, this@ToolbarViewModel)))
    }

    /**
     * False while combinedMenu is null or StackEmpty.
     */
    val isNavigationVisible = combinedMenu.map(NotDefaultFilter)
}
