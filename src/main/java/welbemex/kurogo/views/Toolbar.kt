/*
 * AppCompat Toolbar subclass with the constructor layouts inflate through; its navigation icon
 * override only delegates to the superclass.
 */
package welbemex.kurogo.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

class Toolbar(context: Context, attrs: AttributeSet?) : androidx.appcompat.widget.Toolbar(context, attrs) {
    /**
     * Passes the drawable, null included, straight to the superclass.
     */
    override fun setNavigationIcon(drawable: Drawable?) {
        super.setNavigationIcon(drawable)
    }
}
