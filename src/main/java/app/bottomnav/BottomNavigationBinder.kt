package app.bottomnav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import welbemex.kurogo.content.viewbinding.SpinnerSelectionProducer
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectFlowIn
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.databinding.BottomNavigationHolder
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

class BottomNavigationBinder : ViewBindingHandler {
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(scope: CoroutineScope, viewBinding: androidx.viewbinding.ViewBinding, model: ViewModel) {
        // The casts smart-cast both parameters for the rest of the method; any other binding or
        // model type fails here with ClassCastException.
        viewBinding as BottomNavigationHolder
        model as BottomTabViewModel

        collectFlowIn(
            model.menuItems,
            scope,
            MenuItemsBinder(viewBinding, null)
        )

        // handle menu item selection
        collectLatestIn(
            callbackFlow(SpinnerSelectionProducer(viewBinding.root, null)),
            scope,
            MenuItemSelectionHandler(viewBinding, null)
        )

        // show or hide the menu
        collectFlowIn(
            model.showTabBar,
            scope,
            VisibilityBinder(viewBinding, null)
        )

        // Theme and tabs are read once, so the color binder and the badge combine observe the same
        // instances; combine emits only after both have produced a value.
        val (theme, menuItems) = model.themeLiveData to model.tabsLiveData
        collectFlowIn(
            theme,
            scope,
            ColorStateBinder(this, viewBinding, null)
        )

        // indicate selected menu item
        collectFlowIn(
            model.selectedTabIndex,
            scope,
            SelectedItemBinder(viewBinding, null)
        )

        // configure badges
        collectLatestIn(
            theme.asFlow().combine(menuItems.asFlow()) { theme, tabs -> theme to tabs },
            scope,
            BadgeBinder(viewBinding, null)
        )
    }
}
