/*
 * Static binding functions that put a toolbar view model's state onto a Toolbar, plus Kotlin
 * extensions that call them. setMenuItems rebuilds the whole menu on each call. The navigation
 * functions share one DrawerArrowDrawable: setNavigationButton creates or clears it,
 * setNavigationAction switches it between menu icon and arrow through its progress, and
 * setNavigationIconTheme colours it. The last two do nothing without that drawable, so the button
 * has to be shown first.
 */
package welbemex.kurogo.toolbar

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.MenuItem
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.databinding.adapters.ListenerUtil
import app.binding.FooterState
import app.binding.ItemFooterState
import app.binding.StackEmpty
import app.resources3.ViewIds
import com.squareup.picasso.Picasso
import welbemex.kurogo.views.Toolbar

/**
 * Puts the toolbar view model's state on the toolbar: menu items, the navigation button (the
 * drawer's menu icon, or a back arrow for any other action) and tints.
 */
object ToolbarBindingAdapter {
    @JvmStatic
    fun tintDrawable(drawable: Drawable, color: Int, mode: BlendModeCompat) {
        // Replaces any colour filter on the drawable. SRC_ATOP paints the colour only where the
        // drawable already has pixels, which keeps its shape.
        drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, mode)
    }

    /**
     * Replaces the menu with the items. Icons are tinted black on a light bar; an item with an
     * image URL gets the image loaded into it by Picasso.
     */
    @JvmStatic
    fun setMenuItems(toolbar: Toolbar, items: List<MenuItemViewModel>?, isLight: Boolean) {
        // Cleared first, so each call leaves only the given items; a null list leaves the menu
        // empty.
        toolbar.menu.clear()
        items?.forEach { item ->
            val menuItem = toolbar.menu.add(item.title)
            menuItem.setShowAsAction(
                when (item.presentationType) {
                    MenuItemViewModel.PresentationType.ICON -> MenuItem.SHOW_AS_ACTION_ALWAYS
                    MenuItemViewModel.PresentationType.ICON_OR_OVERFLOW -> MenuItem.SHOW_AS_ACTION_IF_ROOM
                    MenuItemViewModel.PresentationType.OVERFLOW -> MenuItem.SHOW_AS_ACTION_NEVER
                }
            )
            // A drawableId of 0 means no icon resource, so no icon is set.
            if (item.iconInfo.drawableId != 0) {
                menuItem.setIcon(item.iconInfo.drawableId)
                // mutate gives this icon its own state, so tinting it black does not tint other
                // users of the same drawable. On a dark bar the icon stays as drawn.
                menuItem.icon?.let { if (isLight) tintDrawable(it.mutate(), Color.BLACK, BlendModeCompat.SRC_ATOP) }
            }
            item.iconInfo.imageUrl?.let { url ->
                // Picasso holds its target weakly, so the toolbar's tag keeps it until it is done.
                val target = ToolbarMenuItemTarget(toolbar, menuItem, isLight)
                ListenerUtil.trackListener(toolbar, target, ViewIds.toolbar_user_menu_picasso_target)
                // Loading is asynchronous; the target receives the image after this method has
                // returned.
                Picasso.get().load(url).into(target)
            }
            // Returning true marks the click as handled.
            menuItem.setOnMenuItemClickListener { item.action(); true }
        }
    }

    /** Shows the navigation button while show is true and there is an action (not StackEmpty). */
    @JvmStatic
    fun setNavigationButton(toolbar: Toolbar, state: FooterState?, show: Boolean) {
        // Reuses the current icon so that its progress and colour survive. With show true and a
        // StackEmpty or null state, the button is removed.
        toolbar.navigationIcon =
            if (show && state != null && state != StackEmpty) toolbar.navigationIcon ?: DrawerArrowDrawable(toolbar.context) else null
    }

    /** The drawer's states show the menu icon; any other action shows the back arrow. */
    @JvmStatic
    fun setNavigationAction(toolbar: Toolbar, state: FooterState?) {
        (toolbar.navigationIcon as? DrawerArrowDrawable)?.progress = if (state is ItemFooterState) 0f else 1f
    }

    /** Colours the navigation button while it is shown; a null colour leaves it as it is. */
    @JvmStatic
    fun setNavigationIconTheme(toolbar: Toolbar, visible: Boolean?, color: Int?) {
        val icon = toolbar.navigationIcon
        // visible == true treats null as hidden; a drawable other than DrawerArrowDrawable is left
        // alone.
        if (visible == true && color != null && icon is DrawerArrowDrawable) {
            icon.color = color
        }
    }
}

/**
 * Extension forms of the adapter functions, for calling from Kotlin code.
 */
fun Drawable.tintDrawable(color: Int, mode: BlendModeCompat) = ToolbarBindingAdapter.tintDrawable(this, color, mode)

fun Toolbar.applyMenuItems(items: List<MenuItemViewModel>, isLight: Boolean) =
    ToolbarBindingAdapter.setMenuItems(this, items, isLight)

fun Toolbar.applyNavigationMenu(state: FooterState?, show: Boolean) =
    ToolbarBindingAdapter.setNavigationButton(this, state, show)

fun Toolbar.applyNavigationMenuItem(state: FooterState?) =
    ToolbarBindingAdapter.setNavigationAction(this, state)

fun Toolbar.applyNavigationVisibility(visible: Boolean, iconColor: Int?) =
    ToolbarBindingAdapter.setNavigationIconTheme(this, visible, iconColor)
