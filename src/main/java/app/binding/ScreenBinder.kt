package app.binding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectFlowIn
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.collectLatestIn
import welbemex.kurogo.content.viewbinding.collectLiveDataIn
import welbemex.kurogo.content.viewbinding.navigationClicks
import welbemex.kurogo.databinding.ToolbarViewModelBinding2
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

// Wires the toolbar view model's state into the toolbar binding.
class ScreenBinder : ViewBindingHandler<androidx.viewbinding.ViewBinding, androidx.lifecycle.ViewModel> {
    override fun bind(
        scope: CoroutineScope,
        binding: androidx.viewbinding.ViewBinding,
        model: ViewModel,
    ) {
        // Both casts throw ClassCastException for any other binding or model type; after them, the
        // smart casts give the code below typed access to both.
        binding as ToolbarViewModelBinding2
        model as ToolbarViewModel

        with (model) {
            drawerOpen.collectIn(scope, ToolbarVisibilityCollector(binding, null))
            nonNullTitle.collectIn(scope, ToolbarTitleCollector(binding, null))
            topNavigationBarTheme.collectLiveDataIn(
                scope, ToolbarColorCollector(binding, null)
            )

            val menuItemsFlow = menuItems.asFlow()
            val viewStyleFlow = topNavigationBarTheme.asFlow()
            // This one flow feeds both combines below, so the styling and the menu items both
            // react to visibility changes.
            val navigationVisibilityFlow = isNavigationVisible.asFlow()

            // combine emits only once all three sources have produced a value, then again whenever
            // any one of them changes.
            combine(
                menuItemsFlow,
                viewStyleFlow,
                navigationVisibilityFlow,
                ToolbarStateCombiner(4, null)
            )
                .collectLatestIn(scope, ToolbarStyleApplier(binding, null))

            toolbarStyle.collectIn(
                scope, ToolbarImageLoader(binding, null)
            )

            val menuFlow = combinedMenu.asFlow()
            combine(
                menuFlow, navigationVisibilityFlow, ItemWithFlagCombiner(3, null)
            )
                .collectLatestIn(scope, ToolbarItemApplier(binding, null))

            // Navigation icon clicks are handed to the model, which owns the menu action.
            binding.toolbar.navigationClicks()
                .collectFlowIn(scope, NavigationMenuClickCollector(model, null))
        }
    }

    override fun getKoin(): Koin =
        GlobalContext.get()
}
