/*
 * Shows or hides the whole bottom navigation root view from a single flag.
 */
package app.bottomnav

import androidx.core.view.isVisible
import welbemex.kurogo.databinding.BottomNavigationHolder

class VisibilityBinder(
    private val binding: BottomNavigationHolder
) {
    suspend operator fun invoke(visible: Boolean) {
        binding.root.isVisible = visible
    }

}
