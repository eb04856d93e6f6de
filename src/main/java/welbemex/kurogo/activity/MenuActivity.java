/*
 * Base activity for screens with a left navigation drawer and a toolbar user menu. onCreate
 * inflates the layout, binds the drawer, toolbar and list, hides the toolbar and locks the drawer
 * closed. KurogoSite menu updates flow into navigationMenuUpdate, which builds the drawer list on
 * the UI thread. A row click reaches the subclass's menuClick, which reads the row's URL through
 * getMenuTagKgoUrl. onPrepareOptionsMenu uses the first options item as the user menu, with an
 * icon from a downloaded bitmap or the site theme, and theme changes recolor the toolbar, drawer
 * and task description.
 */
package welbemex.kurogo.activity;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.nordara.PreviewState;
import app.http.MenuUpdateLoader;
import app.resources3.DrawableRes;
import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.url.KgoUrl;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.core.view.MenuItemCompat;

import java.util.Locale;

import timber.log.Timber;

import welbemex.kurogo.application.AppConfig;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.views.Toolbar;

import pages.PageInfo;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import app.url.KgoUrlCreator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import pages.MenuParser;

import site.KurogoSite;
import site.SiteTheme;

import androidx.appcompat.app.ActionBarDrawerToggle;

import util.DrawableTask;

import widget.A12yLoadingSnackbar;

public abstract class MenuActivity extends BaseActivity implements KurogoSite.SiteUpdateListener, SiteTheme.SiteThemeListener {
    public static final String TAG = "w";
    public static final float MENU_WIDTH = 280.0f;
    public DrawerLayout drawerLayout;
    public View leftDrawer;
    public ListView leftDrawerList;
    public DrawerToggle drawerToggle;
    public Toolbar toolbar;
    public Bundle extras;
    public MenuItem userMenuItem;
    /**
     * The last loader bar shown. showBottomLoader checks it so repeated calls do not stack bars.
     */
    public A12yLoadingSnackbar snackbar;

    /**
     * Runs off the UI thread. It fetches only when legacy navigation is enabled and otherwise does
     * nothing.
     */
    public static final class FetchNavigationMenuTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... voidArr) {
            if (AppConfig.isUsingLegacyNavigation()) {
                new MenuUpdateLoader("navigation").fetchMenus();
                Timber.d("Fetch navigation menu");
            }
            return null;
        }
    }

    public static final class FetchUserMenuTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... voidArr) {
            if (AppConfig.isUsingLegacyNavigation()) {
                new MenuUpdateLoader("user").fetchMenus();
                Timber.d("Fetch user menu");
            }
            return null;
        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly. A loaded bitmap is stored as the
     * drawer layout's tag under the drawer_layout key, and the menu is invalidated so
     * onPrepareOptionsMenu picks it up as the user item's icon.
     */
    public final Target picassoUserMenuCallback = new Target() {
        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Timber.e("picasso profile usermenu callback fail");
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public final void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            MenuActivity.this.drawerLayout.setTag(ViewIds.drawer_layout, new BitmapDrawable(MenuActivity.this.getResources(), bitmap));
            MenuActivity.this.supportInvalidateOptionsMenu();
        }
    };
    /**
     * Also held in a field for Picasso's weak target reference. A loaded bitmap replaces the
     * toolbar navigation icon directly.
     */
    public final Target picassoNavTargetCallback = new Target() {
        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Timber.e("picasso profile navtarget callback fail");
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public final void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            MenuActivity.this.toolbar.setNavigationIcon(new BitmapDrawable(MenuActivity.this.getResources(), bitmap));
        }
    };

    /**
     * By default the loader's length is indefinite, so it stays until it is dismissed.
     */
    public void showBottomLoader() {
        showBottomLoader(BaseTransientBottomBar.LENGTH_INDEFINITE);
    }

    /**
     * Adds a loading bar to content_frame. It is skipped while finishing, and also while the
     * existing bar is shown or queued. That stops repeated calls from stacking bars.
     */
    public void showBottomLoader(int duration) {
        if (!isFinishing()) {
            BaseTransientBottomBar bar = this.snackbar;
            if (bar != null) {
                boolean isShown = bar.isShownOrQueued();
                if (isShown) {
                    Timber.d("skip show loader");
                    return;
                }
            }
            // The layout must contain content_frame; without it findViewById returns null and the
            // inflate below throws.
            FrameLayout frameLayout = (FrameLayout) findViewById(ViewIds.content_frame);
            // Inflated with attachToRoot false because the snackbar attaches the view itself.
            View inflate = LayoutInflater.from(frameLayout.getContext()).inflate(LayoutIds.snackbar_loader, frameLayout, false);
            A12yLoadingSnackbar loadingSnackbar = new A12yLoadingSnackbar(frameLayout.getContext(), frameLayout, inflate, new A12yLoadingSnackbar.ContentViewCallback(inflate));
            this.snackbar = loadingSnackbar;
            loadingSnackbar.setDuration(duration);
            // Padding is cleared so the loader layout fills the bar edge to edge.
            loadingSnackbar.getView().setPadding(0, 0, 0, 0);
            this.snackbar.show();
            return;
        }
        Timber.d("skip show loader");
    }

    public final void applyNavigationIconTheme(SiteTheme siteTheme) {
        // With no toolbar, or no navigation icon on it, the icon step is skipped, but the theme is
        // still published below.
        final Drawable navigationIcon = getToolbar() == null ? null : getToolbar().getNavigationIcon();
        if (navigationIcon != null) {
            // The style is lowercased with Locale.ENGLISH so "DARK" or "Dark" match the same way
            // under every device locale.
            if (siteTheme != null && siteTheme.navbarIconStyle != null && siteTheme.navbarIconStyle.toLowerCase(Locale.ENGLISH).equals("dark")) {
                runOnUiThread(new DrawableTask(navigationIcon, 2));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        navigationIcon.clearColorFilter();
                    }
                });
            }
        }
        // Publishes on every call, even with a null theme; ThemeObserver ignores null. setValue is
        // LiveData's main-thread setter, so this method must run on the main thread.
        PreviewState.INSTANCE.getEvents().setValue(siteTheme);
    }

    @Override
    public void finish() {
        super.finish();
        // Pending image loads are cancelled so no late bitmap is applied to a finished activity.
        Picasso.get().cancelRequest(this.picassoUserMenuCallback);
        Picasso.get().cancelRequest(this.picassoNavTargetCallback);
        // Stops KurogoSite menu updates from reaching this activity after it finishes.
        KurogoSite.siteListeners.remove(this);
    }

    public A12yLoadingSnackbar getSnackbar() {
        return this.snackbar;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public abstract void menuClick(View menuItem);

    /**
     * Rows built by setupNavigationMenu carry the link title as the plain tag and a KgoUrl under
     * the left_drawer_list key. A view without the plain tag ends here with a
     * NullPointerException. The drawer closes before the URL is returned, so the caller's
     * navigation starts from a closed drawer.
     */
    public KgoUrl getMenuTagKgoUrl(View view) {
        if (view.getTag() == null) {
            throw null;
        }
        this.drawerLayout.closeDrawer(this.leftDrawer);
        return (KgoUrl) view.getTag(ViewIds.left_drawer_list);
    }

    @Override
    public void navigationMenuUpdate(PageInfo pageInfo) {
        Timber.Tree logger = Timber.Forest;
        logger.d("Updating the navigation menu");
        if (pageInfo == null) {
            logger.d("navigationMenuUpdate received null data");
            return;
        }
        // Rebuilds the list first, then invalidates so onPrepareOptionsMenu runs again against the
        // new data.
        setupNavigationMenu(pageInfo);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ActionBarDrawerToggle toggle = this.drawerToggle;
        // Null until onCreate has made the toggle.
        if (toggle != null) {
            toggle.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getResources().getDrawable(DrawableRes.menu_user_legacy).getIntrinsicHeight();
        // A LayoutResource extra lets a caller choose another layout. That layout must still
        // contain every id bound below, or the casts and calls that follow throw.
        Bundle extras = getIntent().getExtras();
        this.extras = extras;
        if (extras == null || !extras.containsKey("LayoutResource")) {
            setContentView(LayoutIds.activity_module);
        } else {
            setContentView(this.extras.getInt("LayoutResource"));
            Timber.i("reading layout extra in menu activity");
        }
        this.drawerLayout = (DrawerLayout) findViewById(ViewIds.drawer_layout);
        this.leftDrawer = findViewById(ViewIds.left_drawer);
        this.leftDrawerList = (ListView) findViewById(ViewIds.left_drawer_list);
        this.leftDrawerList.setEmptyView(findViewById(ViewIds.left_drawer_empty));
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        this.toolbar = toolbar;
        if (toolbar != null) {
            // The toolbar starts invisible and the action bar hidden.
            // SearchableActivity.showMenu(true) shows the action bar again.
            toolbar.setVisibility(View.INVISIBLE);
            setSupportActionBar(this.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
        // This activity is passed both as the MenuActivity to invalidate and as the Activity the
        // base toggle works with.
        DrawerToggle drawerToggle = new DrawerToggle(this, this, this.drawerLayout, this.toolbar, StringResources.open_drawer, StringResources.close_drawer);
        this.drawerToggle = drawerToggle;
        // Registering the toggle as a drawer listener is what drives its onDrawerOpened and
        // onDrawerClosed.
        this.drawerLayout.addDrawerListener(drawerToggle);
        // The drawer starts locked closed until showMenu unlocks it.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first item of this menu is taken as the user menu item in onPrepareOptionsMenu.
        getMenuInflater().inflate(MenuIds.menu_module_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        if (menuItem.getItemId() != ViewIds.menu_profile) {
            ActionBarDrawerToggle toggle = this.drawerToggle;
            // Items other than the profile item are left to the toggle.
            toggle.getClass();
            // True only when the home button toggled the drawer.
            return toggle.onOptionsItemSelected(menuItem);
        }
        // For the profile item the drawer is closed, then at most one fetch starts. If the
        // navigation menu is missing it is fetched. Only when that menu is cached and the user
        // menu is missing is the user menu fetched. Every profile path returns false.
        if (menuItem.getItemId() == ViewIds.menu_profile) {
            DrawerLayout drawerLayout = this.drawerLayout;
            View view = this.leftDrawer;
            drawerLayout.getClass();
            if (drawerLayout.isDrawerOpen(view)) {
                this.drawerLayout.closeDrawer(this.leftDrawer);
            }
            if (KurogoSite.getNavigationMenu() == null) {
                new FetchNavigationMenuTask().execute(new Void[0]);
            } else if (KurogoSite.getUserMenu() == null) {
                new FetchUserMenuTask().execute(new Void[0]);
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        ActionBarDrawerToggle toggle = this.drawerToggle;
        if (toggle != null) {
            // Syncing after restore makes the drawer indicator match whether the drawer came back
            // open or closed.
            toggle.syncState();
        }
        if (KurogoSite.getSiteTheme() != null) {
            applyNavigationIconTheme(KurogoSite.getSiteTheme());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Assumes menu_module_activity has at least one item.
        MenuItem item = menu.getItem(0);
        this.userMenuItem = item;
        // The anchor view must exist in the layout; its tag, when set, is the PageInfo that labels
        // the user item.
        if (findViewById(ViewIds.anchor).getTag() != null) {
            PageInfo pageInfo = (PageInfo) findViewById(ViewIds.anchor).getTag();
            this.userMenuItem.setEnabled(true);
            String url = pageInfo.getUrl();
            // Falls back to the page title when the page has no URL. For example, url null with
            // title "Profile" gives the label "Profile".
            if (url == null) {
                url = pageInfo.getTitle();
            }
            this.userMenuItem.setTitle(url);
            MenuItem menuItem = this.userMenuItem;
            MenuItemCompat.setContentDescription(menuItem, url);
            // A bitmap stored by picassoUserMenuCallback takes precedence; the themed dark or
            // plain drawable is used only when none has loaded.
            if (this.drawerLayout.getTag(ViewIds.drawer_layout) != null) {
                this.userMenuItem.setIcon((Drawable) this.drawerLayout.getTag(ViewIds.drawer_layout));
            } else {
                SiteTheme siteTheme = KurogoSite.getSiteTheme();
                if (siteTheme != null && siteTheme.navbarIconStyle != null && siteTheme.navbarIconStyle.toLowerCase(Locale.ENGLISH).equals("dark")) {
                    this.userMenuItem.setIcon(DrawableRes.menu_user_dark);
                } else {
                    this.userMenuItem.setIcon(DrawableRes.menu_user);
                }
            }
            MenuItem menuItem2 = this.userMenuItem;
            if (menuItem2 != null && menuItem2.getIcon() != null) {
                this.userMenuItem.getIcon().invalidateSelf();
            }
        } else if (KurogoSite.getNavigationMenu() == null) {
            this.userMenuItem.setEnabled(false);
            Timber.d("Navigation menu data is null, disabling user menu");
        }
        ListView listView = this.leftDrawerList;
        if (listView != null) {
            listView.invalidate();
        }
        this.leftDrawer.invalidate();
        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    public void onSiteThemeUpdated() {
        Timber.Tree logger = Timber.Forest;
        logger.d("Theme changed, updating app");
        SiteTheme siteTheme = KurogoSite.getSiteTheme();
        // Runs before the toolbar check, so the icon tint and the theme event happen even when the
        // rest of this method is skipped.
        applyNavigationIconTheme(siteTheme);
        if (this.toolbar != null && siteTheme != null) {
            PreviewState.INSTANCE.getEvents().setValue(siteTheme);
            this.toolbar.setTitleTextColor(siteTheme.navbarTextColor);
            // A null title becomes an empty label for the recents entry, colored with the navbar
            // background.
            setTaskDescription(new ActivityManager.TaskDescription(getTitle() == null ? "" : getTitle().toString(), (Bitmap) null, siteTheme.navbarBackgroundColor));
            this.drawerLayout.setBackgroundColor(siteTheme.navmenuListBackgroundColor);
            this.leftDrawer.setBackgroundColor(siteTheme.navmenuListBackgroundColor);
            this.leftDrawerList.setBackgroundColor(siteTheme.navmenuListBackgroundColor);
            // Cached menus are replayed so the drawer list is rebuilt after the theme change.
            if (KurogoSite.getNavigationMenu() != null) {
                navigationMenuUpdate(KurogoSite.getNavigationMenu());
            }
            if (KurogoSite.getUserMenu() != null) {
                userMenuUpdate(KurogoSite.getUserMenu());
            }
            // Posted to the UI thread so the redraw and menu invalidation come after the work
            // above.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Timber.d("Invalidating menus");
                    MenuActivity.this.toolbar.invalidate();
                    MenuActivity.this.supportInvalidateOptionsMenu();
                }
            });
            return;
        }
        logger.w("No action bar, no change");
    }

    public abstract void runSearch(KgoUrl kgoUrl);

    public void setupNavigationMenu(PageInfo pageInfo) {
        Timber.Tree logger = Timber.Forest;
        logger.d("Setting up navigation menu");
        String kurogoUrl = KurogoApplication.kurogoUrl;
        // Without the application URL nothing is built, and the list keeps its previous adapter or
        // its empty view.
        if (kurogoUrl == null) {
            logger.i("setupNavigationMenu(), returning because Hello is not complete");
            return;
        }
        // A row for each link of the menu's sections; the row carries its link for menuClick.
        final List<Map.Entry<String, String>> links = ((MenuParser) pageInfo).getLinks();
        List<String> titles = new ArrayList<>();
        for (Map.Entry<String, String> link : links) {
            titles.add(link.getKey());
        }
        // The menu arrives on the loader's thread; the list is set on the UI thread.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles) {
            // Rows are recycled through convertView, so both tags are set on every bind instead of
            // once. For links [("Home", "/home")] there is one row showing "Home", with plain tag
            // "Home" and a KgoUrl made from "/home".
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setTag(links.get(position).getKey());
                row.setTag(ViewIds.left_drawer_list, KgoUrlCreator.INSTANCE.create(links.get(position).getValue()));
                return row;
            }
        };
        runOnUiThread(() -> {
            this.leftDrawerList.setAdapter(adapter);
            this.leftDrawerList.setOnItemClickListener((parent, view, position, id) -> menuClick(view));
        });
    }

    public void setupUserMenu(PageInfo pageInfo) {
        // Only logs; the user menu is not built at this level.
        Timber.i("setupUserMenu(), returning because Hello is not complete");
    }

    @Override
    public void userMenuUpdate(PageInfo pageInfo) {
        Timber.Tree logger = Timber.Forest;
        logger.d("Updating the user menu");
        // A null menu is ignored, so callers may pass KurogoSite's cached menu before it has
        // loaded.
        if (pageInfo == null) {
            logger.d("userMenuUpdate received null data");
            return;
        }
        setupUserMenu(pageInfo);
        supportInvalidateOptionsMenu();
    }
}
