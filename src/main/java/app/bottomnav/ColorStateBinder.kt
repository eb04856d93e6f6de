/*
 * Applies the theme's background color and the tab text and icon colors to the bottom navigation
 * root view.
 */
package app.bottomnav

import android.content.res.ColorStateList
import app.theme.TabStyle
import welbemex.kurogo.databinding.BottomNavigationHolder

class ColorStateBinder(
    private val listMaker: BottomNavigationBinder,
    private val binding: BottomNavigationHolder
) {
    suspend operator fun invoke(theme: TabStyle?) {
        with (binding.root) {
            with (theme) {
                val backgroundColor = this?.backgroundColor
                if (backgroundColor != null) {
                    setBackgroundColor(backgroundColor)
                } else {
                    // Without a theme color, the background is removed instead of keeping an old
                    // one.
                    background = null
                }
            }
            val didPick = theme?.selectedItemColor
            val isNormal = theme?.unselectedItemColor
            // A ColorStateList uses the first entry whose states match, so the empty state set
            // must stay last as the catch-all for unselected tabs. Checked and pressed tabs get
            // the selected color.
            val colorStates = listOfNotNull(
                didPick?.let { intArrayOf(android.R.attr.state_checked) to it },
                didPick?.let { intArrayOf(android.R.attr.state_pressed) to it },
                isNormal?.let { intArrayOf() to it }
            )
            val color = ColorStateList(
                colorStates.map { it.first }.toTypedArray(),
                colorStates.map { it.second }.toIntArray()
            )
            itemTextColor = color
            itemIconTintList = color
        }
    }

}
