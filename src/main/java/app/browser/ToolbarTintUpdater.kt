/*
 * Applies a theme to the browser control toolbar by setting the root view's background colour,
 * then giving each of the four buttons its own tint from the theme plus one shared icon-style
 * flag.
 */
package app.browser

import app.binding2.ViewBindingAdapters
import app.theme.createColorStateList
import app.theme.InternalBrowserControlTheme
import welbemex.kurogo.databinding.InternalBrowserControlViewModelBinding
import java.util.Locale

/**
 * Updater for toolbar button tints based on theme.
 *
 * @param binding The browser control binding
 */
class ToolbarTintUpdater(
    private val binding: InternalBrowserControlViewModelBinding
) {
    /**
     * Update toolbar button tints based on theme.
     *
     * @param theme The theme configuration
     */
    fun update(theme: InternalBrowserControlTheme) {
        binding.rootView.setBackgroundColor(theme.backgroundColor)
        // The flag is true only when iconStyle is "dark" in any letter case; null or any other
        // value gives false. The fixed English locale keeps lowercasing independent of the device
        // language.
        val preferDark = theme.iconStyle?.lowercase(Locale.ENGLISH) == "dark"

        // Each button takes a different theme colour, but all four receive the same preferDark
        // value.
        binding.backButton.apply {
            imageTintList = createColorStateList(theme.backButtonColor)
            ViewBindingAdapters.setIconStyle(this, preferDark)
        }
        binding.forwardButton.apply {
            imageTintList = createColorStateList(theme.forwardButtonColor)
            ViewBindingAdapters.setIconStyle(this, preferDark)
        }
        binding.externalButton.apply {
            imageTintList = createColorStateList(theme.externalButtonColor)
            ViewBindingAdapters.setIconStyle(this, preferDark)
        }
        binding.refreshButton.apply {
            imageTintList = createColorStateList(theme.refreshButtonColor)
            ViewBindingAdapters.setIconStyle(this, preferDark)
        }
    }
}
