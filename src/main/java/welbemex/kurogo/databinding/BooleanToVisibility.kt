/*
 * Maps true to View.VISIBLE and false to View.GONE, so a hidden view also gives up its layout
 * space.
 */
package welbemex.kurogo.databinding

import android.view.View

/**
 * The conversion the bindings apply where a Boolean is bound to a view's visibility.
 */
object BooleanToVisibility {
    @JvmStatic
    fun convert(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
}
