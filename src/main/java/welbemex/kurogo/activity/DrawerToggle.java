/*
 * Drawer toggle for a MenuActivity that keeps the options menu in line with the drawer: opening it
 * either starts a navigation-menu fetch or invalidates the menu, and closing it always
 * invalidates.
 */
package welbemex.kurogo.activity;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import welbemex.kurogo.views.Toolbar;

import site.KurogoSite;

import androidx.appcompat.app.ActionBarDrawerToggle;

public final class DrawerToggle extends ActionBarDrawerToggle {
    public final MenuActivity activity;

    /**
     * The MenuActivity to invalidate and the Activity for the base toggle are separate parameters;
     * MenuActivity passes itself for both. i and i2 are the string resources for the open and
     * close accessibility labels.
     */
    public DrawerToggle(MenuActivity menuActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int i, int i2) {
        super(activity, drawerLayout, toolbar, i, i2);
        this.activity = menuActivity;
    }

    @Override
    public final void onDrawerOpened(View view) {
        // Moves the indicator to its fully open position and sets the accessibility label to the
        // close action.
        super.onDrawerOpened(view);
        // If no navigation menu is cached yet, a background fetch starts and the menu is not
        // invalidated here; invalidation waits for a later menu update.
        if (KurogoSite.getNavigationMenu() == null) {
            new MenuActivity.FetchNavigationMenuTask().execute(new Void[0]);
            return;
        }
        HostActivity hostActivity = this.activity;
        hostActivity.getClass();
        hostActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        this.activity.supportInvalidateOptionsMenu();
    }
}
