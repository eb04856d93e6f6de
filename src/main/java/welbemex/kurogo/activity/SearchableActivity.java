/*
 * Concrete MenuActivity whose drawer rows open their URLs through ResultLauncher. runSearch hands
 * a URL back to the caller as the activity result and finishes, while back finishes with a
 * cancelled result. onCreate registers the theme observer, registers once as a site listener and
 * replays cached menus, then adds a weak theme listener and applies the current theme. showMenu
 * switches the action bar and the drawer lock together.
 */
package welbemex.kurogo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.nordara.PreviewState;
import app.url.KgoUrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import timber.log.Timber;

import nativecontent.ResultLauncher;

import site.KurogoSite;
import site.SiteTheme;

public class SearchableActivity extends MenuActivity {
    public static final String ORIGINAL_KGOURL_INTENT_KEY = "originalKgoUrl";
    public static final String TAG = "welbemex.kurogo.activity.z";

    @Override
    public void menuClick(View view) {
        ResultLauncher.launch(this, super.getMenuTagKgoUrl(view));
    }

    @Override
    public void onBackPressed() {
        // 0 is RESULT_CANCELED, so the caller gets no URL.
        setResult(0);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        MutableLiveData<SiteTheme> events = PreviewState.INSTANCE.getEvents();
        // Registered before super.onCreate binds the toolbar; ThemeObserver skips events while the
        // toolbar is still null. LiveData drops the observer when this activity is destroyed.
        events.observe(this, new ThemeObserver(this));
        super.onCreate(bundle);
        KurogoSite.SiteUpdateListener siteUpdateListener = this;
        ArrayList<KurogoSite.SiteUpdateListener> arrayList = KurogoSite.siteListeners;
        // Registering only once keeps updates from being delivered twice. The first registration
        // replays the cached menus, which may be null; the update methods ignore null.
        if (!arrayList.contains(siteUpdateListener)) {
            arrayList.add(siteUpdateListener);
            navigationMenuUpdate(KurogoSite.getNavigationMenu());
            userMenuUpdate(KurogoSite.getUserMenu());
        }
        ArrayList<WeakReference<SiteTheme.SiteThemeListener>> arrayList2 = SiteTheme.themeListeners;
        SearchableActivity searchableActivity = this;
        WeakReference weakReference = new WeakReference(searchableActivity);
        ArrayList<WeakReference<SiteTheme.SiteThemeListener>> arrayList3 = SiteTheme.themeListeners;
        if (arrayList3.contains(weakReference)) {
            return;
        }
        // A weak reference, so this list does not keep the activity alive. onSiteThemeUpdated then
        // applies the current theme at once.
        arrayList3.add(new WeakReference<>(searchableActivity));
        onSiteThemeUpdated();
    }

    @Override
    public void runSearch(KgoUrl kgoUrl) {
        Intent intent = new Intent();
        // The caller reads the absolute URL from the "url" extra of result code 111.
        intent.putExtra("url", kgoUrl.getAbsoluteUrl());
        setResult(111, intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Object[] objArr = new Object[0];
        Timber.d("plugin returnToApp", objArr);
        finish();
    }

    public void showMenu(boolean z) {
        // Missing menus are only logged; the action bar and drawer are still switched.
        if (KurogoSite.getNavigationMenu() == null || KurogoSite.getUserMenu() == null) {
            Object[] objArr = new Object[0];
            Timber.e("menu data is not ready", objArr);
        }
        if (z) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            // Mode 3 is DrawerLayout's undefined lock mode, which clears the closed lock set in
            // onCreate so the drawer can be opened.
            this.drawerLayout.setDrawerLockMode(3);
            return;
        }
        supportInvalidateOptionsMenu();
        // Mode 1 is the locked-closed mode that onCreate sets.
        this.drawerLayout.setDrawerLockMode(1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
