/*
 * Connects a toolbar view model to its toolbar binding by collecting the model's state streams in
 * the given scope and handing each value to a helper built around the binding. Single sources go
 * straight to their helper. Menu items, theme and navigation visibility are merged so that one
 * helper sees them together, and the combined menu is merged with visibility in the same way.
 * Navigation clicks flow the other way, from the toolbar back into the model.
 */
package app.binding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import welbemex.kurogo.content.viewbinding.ViewBindingHandler
import welbemex.kurogo.content.viewbinding.collectIn
import welbemex.kurogo.content.viewbinding.collectLatestIn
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
        // Both casts throw ClassCastException for any other binding or model type, and they
        // smart-cast the parameters for the rest of the method.
        binding as ToolbarViewModelBinding2
        model as ToolbarViewModel

        with (model) {
            drawerOpen.collectLatestIn(scope, ToolbarVisibilityCollector(binding)::invoke)
            nonNullTitle.collectLatestIn(scope, ToolbarTitleCollector(binding)::invoke)
            topNavigationBarTheme.collectLatestIn(
                scope, ToolbarColorCollector(binding)::invoke
            )

            val menuItemsFlow = menuItems.asFlow()
            val viewStyleFlow = topNavigationBarTheme.asFlow()
            val navigationVisibilityFlow = isNavigationVisible.asFlow()

            // combine emits nothing until all three sources have produced a value, then emits
            // again whenever any one of them changes.
            combine(
                menuItemsFlow,
                viewStyleFlow,
                navigationVisibilityFlow,
                ToolbarStateCombiner()::invoke
            )
                .collectLatestIn(scope, ToolbarStyleApplier(binding)::invoke)

            toolbarStyle.collectLatestIn(
                scope, ToolbarImageLoader(binding)::invoke
            )

            val menuFlow = combinedMenu.asFlow()
            combine(
                menuFlow, navigationVisibilityFlow, ItemWithFlagCombiner()::invoke
            )
                .collectLatestIn(scope, ToolbarItemApplier(binding)::invoke)

            // Each click builds a new click collector around the model and invokes it once.
            binding.toolbar.navigationClicks()
                .collectIn(scope) { NavigationMenuClickCollector(model)() }
        }
    }

    override fun getKoin(): Koin =
        GlobalContext.get()
}
