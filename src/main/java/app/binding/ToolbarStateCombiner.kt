/*
 * Suspending combiner that packs menu items, an optional theme and a flag into one Triple.
 */
package app.binding

import app.theme.TopNavigationBarTheme
import welbemex.kurogo.toolbar.MenuItemViewModel

class ToolbarStateCombiner {
    suspend operator fun invoke(
        first: List<MenuItemViewModel>,
        second: TopNavigationBarTheme?,
        third: Boolean
    ) = Triple(first, second, third)
}
