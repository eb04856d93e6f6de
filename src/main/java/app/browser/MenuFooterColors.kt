package app.browser

/**
 * The menu colours a footer row is drawn with.
 */
data class MenuFooterColors(
    val linkBackgroundColor: Int,
    val linkColor: Int,
    val footerTextColor: Int,
)
