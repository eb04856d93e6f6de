/*
 * Invokes the current combinedMenu state's execute callback; does nothing when the value is null.
 */
package app.binding

class NavigationMenuClickCollector(
    private val viewModel: ToolbarViewModel
) {
    suspend operator fun invoke() {
        viewModel.combinedMenu.value?.execute?.invoke()
    }
}
