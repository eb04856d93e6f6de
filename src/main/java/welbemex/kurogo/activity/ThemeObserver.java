/*
 * LiveData observer that paints a SearchableActivity's toolbar with the navbar background color of
 * each theme published on PreviewState.
 */
package welbemex.kurogo.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.lifecycle.Observer;

import site.SiteTheme;

public final class ThemeObserver implements Observer {
    public final SearchableActivity activity;

    public ThemeObserver(SearchableActivity searchableActivity) {
        this.activity = searchableActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // The observer is raw, so any non-SiteTheme value posted here would throw
        // ClassCastException.
        SiteTheme siteTheme = (SiteTheme) obj;
        SearchableActivity searchableActivity = this.activity;
        View view = searchableActivity.toolbar;
        // The toolbar is null until the activity's onCreate binds it, and a null theme carries no
        // color, so both cases leave the toolbar unchanged.
        if (view == null || siteTheme == null) {
            return;
        }
        view.setBackground(new ColorDrawable(siteTheme.navbarBackgroundColor));
    }
}
