/*
 * Implements ResourceProvider by passing each resource-id lookup to the wrapped Resources, and
 * converts sp and dp values to pixels with TypedValue.applyDimension against its display metrics.
 */
package app.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue

class AndroidResourceProvider(val resources: Resources) : ResourceProvider {

    override fun getString(id: Int): String = resources.getString(id)

    override fun getFormattedString(id: Int, vararg args: Any): String = resources.getString(id, *args)

    override fun getDimension(id: Int): Float = resources.getDimension(id)

    override fun getDrawable(id: Int): Drawable = resources.getDrawable(id)

    override fun getColor(id: Int): Int = resources.getColor(id)

    override fun getInteger(id: Int): Int = resources.getInteger(id)

    /**
     * sp scales by the scaled density, so it follows the user's font size as well as screen
     * density; for example, 10 sp at scaled density 2.0 gives 20 px.
     */
    override fun spToPx(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    override fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    /**
     * Unlike getDimension, this returns whole pixels, and a non-zero size yields at least one
     * pixel.
     */
    override fun getDimensionPixelSize(id: Int): Int = resources.getDimensionPixelSize(id)
}
