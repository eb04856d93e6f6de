package app.theme

/**
 * Colours of the bottom tab bar: its background and top border, the selected and unselected
 * items, and the unread badge.
 */
data class TabStyle(
    val backgroundColor: Int,
    val topBorderColor: Int,
    val selectedItemColor: Int,
    val unselectedItemColor: Int,
    val badgeBackgroundColor: Int,
    val badgeTextColor: Int,
)
