/*
 * Binds a bottom navigation view to its tab view model by starting one collector per model stream
 * in the given scope: menu items, spinner selections sent back to the model, tab bar visibility,
 * theme colors, selected index and badges. Every collector runs in the caller's scope, so
 * cancelling that scope stops all of these bindings.
 */
package app.bottomnav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectFlowIn
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.spinnerSelections
import welbemex.kurogo.databinding.BottomNavigationHolder
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

class BottomNavigationBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, ViewModel> {
    override fun getKoin(): Koin = GlobalContext.get()

    override fun bind(scope: CoroutineScope, viewBinding: androidx.viewbinding.ViewBinding, model: ViewModel) {
        // These casts narrow the generic arguments, so bind works only for a
        // BottomNavigationHolder with a BottomTabViewModel and throws ClassCastException for
        // anything else.
        viewBinding as BottomNavigationHolder
        model as BottomTabViewModel

        model.menuItems.collectFlowIn(
            scope,
            MenuItemsBinder(viewBinding)::invoke
        )

        // handle menu item selection
        viewBinding.root.spinnerSelections().collectLatestIn(
            scope,
            MenuItemSelectionHandler(viewBinding, model)::invoke
        )

        // show or hide the menu
        model.showTabBar.collectFlowIn(
            scope,
            VisibilityBinder(viewBinding)::invoke
        )

        // Both LiveData are reused below: the theme alone drives colors, and the theme combined
        // with the tabs drives badges, which are rebuilt from the newest pair whenever either one
        // emits.
        val (theme, menuItems) = model.themeLiveData to model.tabsLiveData
        theme.collectFlowIn(
            scope,
            ColorStateBinder(this, viewBinding)::invoke
        )

        // indicate selected menu item
        model.selectedTabIndex.collectFlowIn(
            scope,
            SelectedItemBinder(viewBinding)::invoke
        )

        // configure badges
        theme.asFlow().combine(menuItems.asFlow()) { theme, tabs -> theme to tabs }.collectLatestIn(
            scope,
            BadgeBinder(viewBinding)::invoke
        )
    }
}
