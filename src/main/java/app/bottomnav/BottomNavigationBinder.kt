package app.bottomnav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.databinding.BottomNavigationHolder
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

class BottomNavigationBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, ViewModel> {
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(scope: CoroutineScope, viewBinding: androidx.viewbinding.ViewBinding, model: ViewModel) {
        // The casts smart-cast both parameters for the rest of the method; any other binding or
        // model type fails here with ClassCastException.
        viewBinding as BottomNavigationHolder
        model as BottomTabViewModel

        model.menuItems.collectLatestIn(scope, MenuItemsBinder(viewBinding)::invoke)

        // handle menu item selection
        callbackFlow {
            viewBinding.bottomNavigation.setOnItemSelectedListener { trySend(it); true }
            awaitClose { viewBinding.bottomNavigation.setOnItemSelectedListener(null) }
        }.collectLatestIn(scope, MenuItemSelectionHandler(viewBinding)::invoke)

        // show or hide the menu
        model.showTabBar.collectLatestIn(scope, VisibilityBinder(viewBinding)::invoke)

        // Theme and tabs are read once, so the color binder and the badge combine observe the same
        // instances; combine emits only after both have produced a value.
        val (theme, menuItems) = model.themeLiveData to model.tabsLiveData
        theme.collectLatestIn(scope, ColorStateBinder(viewBinding)::invoke)

        // indicate selected menu item
        model.selectedTabIndex.collectLatestIn(scope, SelectedItemBinder(viewBinding)::invoke)

        // configure badges
        theme.asFlow().combine(menuItems.asFlow()) { theme, tabs -> theme to tabs }
            .collectLatestIn(scope, BadgeBinder(viewBinding)::invoke)
    }
}
