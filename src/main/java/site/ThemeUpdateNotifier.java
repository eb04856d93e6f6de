/*
 * Runnable that calls onSiteThemeUpdated on every listener in SiteTheme.themeListeners whose weak
 * reference is still set, skipping cleared ones; KurogoSite.getSiteTheme posts it to
 * SiteTheme.mainHandler after restoring a theme.
 */
package site;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * <!--
 *     Notifies all listeners after the theme has been updated.
 * -->
 */
public final class ThemeUpdateNotifier implements Runnable {

    @Override
    public final void run() {
        Iterator it = SiteTheme.themeListeners.iterator();
        while(it.hasNext()) {
            WeakReference ref = (WeakReference) it.next();
            SiteTheme.SiteThemeListener listener = (SiteTheme.SiteThemeListener) ref.get();
            if(listener != null) {
                listener.onSiteThemeUpdated();
            }
        }
    }

}
