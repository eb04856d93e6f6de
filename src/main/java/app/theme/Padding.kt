package app.theme

/**
 * Padding in pixels for the four sides of a view, in View.setPadding order.
 */
data class Padding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
