package app.theme

/** Colours of the bottom tab bar. */
data class TabStyle(
    val backgroundColor: Int,
    val topBorderColor: Int,
    val selectedItemColor: Int,
    val unselectedItemColor: Int,
    val badgeBackgroundColor: Int,
    val badgeTextColor: Int,
)
