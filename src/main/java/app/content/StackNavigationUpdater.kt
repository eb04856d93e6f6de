/*
 * Syncs toolbar view state with the content stack depth.
 */
package app.content

import app.binding.ExecuteAction
import app.binding.StackEmpty
import app.binding.ToolbarViewModel
import welbemex.kurogo.content.stack.ContentStackManager

class StackNavigationUpdater(
    private val viewState: ToolbarViewModel,
    private val stack: ContentStackManager
) {
    suspend fun update() {
        // A depth above one gives an action calling stack.matches(); a depth of one or less gives
        // StackEmpty.
        viewState.navigationMenu.value = if (stack.stackDepth.value > 1) {
            ExecuteAction({
                stack.matches()
            })
        } else {
            StackEmpty
        }

        // The toolbar shows only at depth exactly one, so it is hidden at depth zero.
        viewState.toolbarVisible.value = stack.stackDepth.value == 1
    }
}
