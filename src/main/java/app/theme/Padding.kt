package app.theme

/** Padding in pixels for the four sides of a view; see applyPadding. */
data class Padding(val left: Int, val top: Int, val right: Int, val bottom: Int)
