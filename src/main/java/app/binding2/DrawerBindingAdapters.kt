/*
 * Data-binding adapters that drive a DrawerLayout's open state from a boolean and report open and
 * close events back through a BooleanListener.
 */
package app.binding2

import android.view.View
import androidx.databinding.BindingAdapter
import androidx.databinding.adapters.ListenerUtil
import androidx.drawerlayout.widget.DrawerLayout
import app.resources3.ViewIds

object DrawerBindingAdapters {

    @BindingAdapter(value = ["drawerOpen"])
    @JvmStatic fun setDrawerOpen(
        drawerLayout: DrawerLayout,
        open: Boolean,
    ) {
        // The drawer to move is picked by the layout's own foregroundGravity, not by a fixed edge.
        if (open)
            drawerLayout.openDrawer(drawerLayout.foregroundGravity)
        else
            drawerLayout.closeDrawer(drawerLayout.foregroundGravity)
    }

    @BindingAdapter(value = ["drawerOpenChanged"])
    @JvmStatic fun setDrawerOpenChanged(
        drawerLayout: DrawerLayout,
        listener: BooleanListener?,
    ) {
        val newListener = listener?.let { booleanListener ->
            object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit
                override fun onDrawerOpened(drawerView: View) = booleanListener.onToggled(true)
                override fun onDrawerClosed(drawerView: View) = booleanListener.onToggled(false)
                override fun onDrawerStateChanged(newState: Int) = Unit
            }
        }

        // trackListener stores the new listener under a view tag id and returns the one stored
        // before. Rebinding therefore swaps listeners instead of stacking them, and a null
        // listener just removes the old one.
        val oldListener = ListenerUtil.trackListener(
            drawerLayout,
            newListener,
            ViewIds.drawerOpenListener,
        )

        oldListener?.let { drawerLayout.removeDrawerListener(it) }
        newListener?.let { drawerLayout.addDrawerListener(it) }
    }
}
