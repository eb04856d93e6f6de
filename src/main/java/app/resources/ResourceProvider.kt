/*
 * Each method takes a resource id, or a size in sp or dp, and returns the resolved value. The two
 * conversion methods turn scaled and density-independent sizes into pixels. Ids such as those in
 * the resources3 tables are what these methods expect.
 */
package app.resources

import android.graphics.drawable.Drawable

/**
 * Reads the app's resources by id, so view models take their strings, colours and sizes without
 * holding a Context. [AndroidResourceProvider] reads them from a Resources object.
 */
interface ResourceProvider {
    fun getString(id: Int): String

    fun getFormattedString(id: Int, vararg args: Any): String

    fun getDimension(id: Int): Float

    fun getDrawable(id: Int): Drawable

    fun getColor(id: Int): Int

    fun getInteger(id: Int): Int

    fun spToPx(sp: Float): Float

    fun dpToPx(dp: Float): Float

    fun getDimensionPixelSize(id: Int): Int
}
