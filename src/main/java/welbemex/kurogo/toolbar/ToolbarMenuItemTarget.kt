/*
 * Receives a Picasso image load for a toolbar menu item and sets the result as the item's icon.
 * The placeholder is shown while loading. When the load ends in either way, the target is removed
 * from the toolbar's tag slot through ListenerUtil.trackListener. Picasso holds targets weakly, so
 * that slot is what keeps this target alive until then.
 */
package welbemex.kurogo.toolbar

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem

import androidx.core.graphics.BlendModeCompat
import androidx.databinding.adapters.ListenerUtil

import app.resources3.ViewIds

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import welbemex.kurogo.views.Toolbar

class ToolbarMenuItemTarget(
    val toolbar: Toolbar,
    val menuItem: MenuItem,
    val tintIcon: Boolean
) : Target {

    override fun onPrepareLoad(drawable: Drawable?) {
        menuItem.icon = drawable
    }

    /**
     * The icon keeps the placeholder set in onPrepareLoad; errorDrawable is not used.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        // Drop the target reference kept in the toolbar's tag
        ListenerUtil.trackListener(toolbar, null, ViewIds.toolbar_user_menu_picasso_target)
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        val drawable: Drawable?
        if (bitmap != null) {
            val bitmapDrawable = BitmapDrawable(toolbar.resources, bitmap)
            // With tinting, SRC_ATOP paints black only over the bitmap's opaque pixels and keeps
            // its alpha; otherwise any color filter is cleared.
            if (tintIcon) {
                ToolbarBindingAdapter.tintDrawable(
                    bitmapDrawable,
                    Color.BLACK,
                    BlendModeCompat.SRC_ATOP
                )
            } else {
                bitmapDrawable.clearColorFilter()
            }
            drawable = bitmapDrawable
        } else {
            drawable = null
        }
        menuItem.icon = drawable

        // Drop the target reference kept in the toolbar's tag once the load has completed
        ListenerUtil.trackListener(toolbar, null, ViewIds.toolbar_user_menu_picasso_target)
    }
}
