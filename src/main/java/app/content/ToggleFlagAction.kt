/*
 * Posts the inverse of the given value as the drawer-open flag.
 */
package app.content

import app.binding.ToolbarViewModel

class ToggleFlagAction(
    private val flagHolder: ToolbarViewModel
) {
    suspend operator fun invoke(value: Boolean) {
        flagHolder.drawerOpen.postValue(!value)
    }
}
