package welbemex.kurogo.activity;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import welbemex.kurogo.views.Toolbar;

import site.KurogoSite;

import ui.BaseDrawerToggle;

/**
 * Drawer callbacks that also rebuild the host's options menu, where the user item lives.
 */
public final class DrawerToggle extends BaseDrawerToggle {
    public final MenuActivity activity;

    public DrawerToggle(MenuActivity menuActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int i, int i2) {
        super(activity, drawerLayout, toolbar, i, i2);
        this.activity = menuActivity;
    }

    @Override
    public final void onDrawerOpened(View view) {
        // Moves the indicator to its fully open position (1) and sets the accessibility label to
        // the close action.
        setPosition(1.0f);
        if (this.drawerIndicatorEnabled) {
            this.delegate.setActionBarDescription(this.closeDrawerContentDescRes);
        }
        // With no navigation menu yet, a background fetch is started and the options menu is not
        // rebuilt now.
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
        setPosition(0.0f);
        if (this.drawerIndicatorEnabled) {
            this.delegate.setActionBarDescription(this.openDrawerContentDescRes);
        }
        this.activity.supportInvalidateOptionsMenu();
    }
}
