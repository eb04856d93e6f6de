/*
 * Applies a combined snapshot of menu items, theme and flag to the toolbar. The menu items and the
 * overflow icon take colours chosen by whether the theme is light. Navigation visibility uses the
 * flag and the theme's text colour.
 */
package app.binding

import android.graphics.Color
import androidx.core.graphics.BlendModeCompat
import app.theme.TopNavigationBarTheme
import app.util.BooleanDataUtils
import welbemex.kurogo.databinding.ToolbarViewModelBinding2
import welbemex.kurogo.toolbar.MenuItemViewModel
import welbemex.kurogo.toolbar.applyMenuItems
import welbemex.kurogo.toolbar.applyNavigationVisibility
import welbemex.kurogo.toolbar.tintDrawable

class ToolbarStyleApplier(
    private val binding: ToolbarViewModelBinding2
) {
    suspend operator fun invoke(value: Triple<List<MenuItemViewModel>, TopNavigationBarTheme?, Boolean>) {
        val (first, second, third) = value
        with(binding.toolbar) {
            applyMenuItems(first, BooleanDataUtils.isLight(second))
            applyNavigationVisibility(third, second?.textColor)
            // Black on a light theme, white otherwise.
            val overflowIconColor = if (BooleanDataUtils.isLight(second)) Color.BLACK else Color.WHITE
            // overflowIcon may be null, and then no tint is applied.
            overflowIcon?.tintDrawable(overflowIconColor, BlendModeCompat.SRC_ATOP)
        }
    }
}
