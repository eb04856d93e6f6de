/*
 * Binds the navigation menu layout to its view model. Theme data and the menu item list are
 * collected in the given scope, and the item list feeds a binder adapter obtained from Koin.
 */
package app.browser

import app.ui.recycler.ViewModelBinderAdapter
import app.ui.recycler.setBinderAdapter
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectFlowIn
import welbemex.kurogo.databinding.NavigationMenuBinding
import org.koin.core.Koin
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

class NavigationMenuBinder : ViewBindingHandler<NavigationMenuBinding, NavigationMenuViewModel> {
    override fun bind(coroutineScope: CoroutineScope, binding: NavigationMenuBinding, viewModel: NavigationMenuViewModel) {
        viewModel.themeData.collectFlowIn(coroutineScope) { data -> ThemeBackgroundUpdater(binding).update(data) }
        val back = NavigationMenuBinderSetLambda(coroutineScope)
        // Koin creates the adapter with the scope-holding lambda as its parameters, and the
        // adapter is set on the list before items are collected into it.
        val adapter = get<ViewModelBinderAdapter>(parameters = back)
        binding.menuItems.setBinderAdapter(adapter)
        viewModel.menuItemList.collectFlowIn(coroutineScope) { data -> MenuItemsUpdater(binding, adapter).update(data) }

    }

    override fun getKoin(): Koin {
        return GlobalContext.get()
    }
}
