package app.theme

/** The bottom tab bar's colours. */
data class TabStyle(
    val backgroundColor: Int,
    val topBorderColor: Int,
    val selectedItemColor: Int,
    val unselectedItemColor: Int,
    val badgeBackgroundColor: Int,
    val badgeTextColor: Int,
)
