package app.bottomnav

import app.theme.TabStyle
import kotlin.math.max
import welbemex.kurogo.databinding.BottomNavigationHolder

class BadgeBinder(private val binding: BottomNavigationHolder) {
    suspend operator fun invoke(pair: Pair<TabStyle?, List<CodeResult>?>) {
        val theme = pair.first
        val items = pair.second
        with (binding.root) {
            val badgeTextColor = theme?.badgeTextColor
            val badgeColor = theme?.badgeBackgroundColor
            // Null or empty results leave all existing badges as they were, including visible
            // ones.
            if (!items.isNullOrEmpty()) {
                for (i in 0 until menu.size()) {
                    val menuItem = menu.getItem(i)
                    val itemId = menuItem.itemId
                    // Results match menu items by position, so menu items past the list end hide
                    // their badge.
                    val model = items.getOrNull(i) ?: CodeResult.StackStateNone
                    when (model) {
                        CodeResult.StackStateNone -> {
                            // getBadge avoids creating a badge only to hide it.
                            getBadge(itemId)?.setVisible(false)
                        }
                        is CodeResult.Count -> {
                            val badge = getOrCreateBadge(itemId)
                            // Negative counts are clamped, so -3 shows as 0.
                            val expectedCount = max(0, model.count)
                            with(badge) {
                                number = expectedCount
                                setVisible(true)
                                badgeColor?.let { badgeColor ->
                                    backgroundColor = badgeColor
                                }
                                badgeTextColor?.let { textColor ->
                                    this.badgeTextColor = textColor
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
