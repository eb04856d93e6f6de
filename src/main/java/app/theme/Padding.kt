package app.theme

/** Padding in pixels, side by side; a dimension read as a Float is truncated. */
data class Padding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) {
    constructor(left: Float, top: Float, right: Float, bottom: Float) :
        this(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
}
