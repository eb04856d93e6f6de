/*
 * Applies a top navigation bar theme to the bound toolbar, setting the background colour and the
 * title text colour from the theme.
 */
package app.binding

import app.theme.TopNavigationBarTheme
import welbemex.kurogo.databinding.ToolbarViewModelBinding2

class ToolbarColorCollector(
    private val binding: ToolbarViewModelBinding2
) {
    suspend operator fun invoke(value: TopNavigationBarTheme) {
        with(binding.toolbar) {
            setBackgroundColor(value.backgroundColor)
            setTitleTextColor(value.textColor)
        }
    }
}
