package app.binding2

/**
 * A rounded border drawn around a loaded image: stroke width and corner radius in dp, and the
 * stroke colour.
 */
data class BorderConfiguration(val strokeWidth: Float, val radius: Float, val color: Int)
