/*
 * Holds process-wide app settings in lazily filled static fields and opens the SharedPreferences
 * files they are read from and written to. The app URL comes first in the chain: getAppUrl reads
 * "LastAppUrl" from the global file or falls back to KurogoApplication.getKurogoUrl(), getAppId
 * derives an ID from that URL, and the per-app file used by getAppPrefs, loadAppPref,
 * saveRootServer, getRootServer and isUsingLegacyNavigation is named after that ID. Once a cached
 * field is non-null it is returned as is, so later preference writes do not change it within the
 * process. Most methods dereference KurogoApplication.instance, so it must be set before they are
 * called.
 */
package welbemex.kurogo.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import welbemex.kurogo.activity.ErrorFormatter;

import app.nordara.UriUtils;

import timber.log.Timber;

import app.resources3.StringResources;

public final class AppConfig {
    /**
     * Volatile makes a value cached on one thread visible to others; two threads calling a getter
     * at once may both compute it, and the later write stays.
     */
    public static volatile String userAgent;
    public static volatile String appUrl;
    public static volatile String packageName;
    public static volatile String rootServer;
    public static volatile String useLegacyNavigation;
    public static volatile String cachedTitle;

    public static SharedPreferences getAppPrefs() {
        SharedPreferences prefs = null;

        // Without an app ID no file is opened and null is returned, so callers such as
        // saveRootServer skip their write.
        if(getAppId() != null) {
            prefs = KurogoApplication.instance.getSharedPreferences(getPackageName() + ".AppPrefs." + getAppId(), Context.MODE_PRIVATE);
        }

        return(prefs);
    }

    /**
     * The global file has one name per package, shared by every app URL, unlike the per-app files
     * named after the app ID.
     */
    public static void saveGlobalPref(String key, String value) {
        SharedPreferences globalPrefs = KurogoApplication.instance.getSharedPreferences(
                getPackageName() + ".GlobalPrefs", Context.MODE_PRIVATE);

        if(globalPrefs != null) {

            SharedPreferences.Editor prefsEditor = globalPrefs.edit();
            prefsEditor.putString(key, value);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background; saving "LastAppUrl" here does not reset an appUrl that is already
            // cached.
            prefsEditor.apply();

            Timber.i("Saved to persistent global storage: | Key: " + key + " | Value: " + value);
        }
    }

    public static void saveRootServer(String rootURL) {
        SharedPreferences prefs = getAppPrefs();

        if(prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Only the preference is written; if getRootServer has already cached rootServer, it
            // keeps returning the old value.
            prefsEditor.putString("LastRootServer", rootURL);
            prefsEditor.apply();

            Timber.i("Saved to persistent app-wide storage: | Key: LastRootServer | Value: " + rootURL);
        }
    }

    public enum UserInterfaceLayout {
        HANDSET,
        TABLET
    }

    /**
     * Holds "large" or "small" once getUserAgent has measured the screen; it is not volatile,
     * unlike the fields above.
     */
    public static String layoutSize;

    public static String getAppUrl() {
        if (appUrl == null) {
            SharedPreferences globalPrefs = KurogoApplication.instance.getSharedPreferences(
                    getPackageName() + ".GlobalPrefs", Context.MODE_PRIVATE);

            String url = null;
            if (globalPrefs != null) {
                String value = globalPrefs.getString("LastAppUrl", null);
                if (value != null) {
                    Timber.i("Load from persistent global storage: | Key: LastAppUrl | Value: " + value);
                    url = value;
                }
            }
            // The saved URL is cached when one exists; otherwise the default from
            // KurogoApplication replaces it below.
            appUrl = url;

            if (url == null) {
                appUrl = KurogoApplication.getKurogoUrl();
            }

            Timber.i("Set mAppURL to: " + appUrl);
        }

        return appUrl;
    }

    public static String getAppName() {
        return KurogoApplication.instance.getResources().getString(StringResources.app_name);
    }

    /**
     * Built once per process and then reused, so changes to the layout or app version made later
     * in the process are not picked up.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            KurogoApplication instance = KurogoApplication.instance;

            if (layoutSize == null) {
                int screenLayout = instance.getResources().getConfiguration().screenLayout;
                // Within the size bits SMALL, NORMAL, LARGE and XLARGE are 1, 2, 3 and 4, so only
                // XLARGE has bit 4 set; a LARGE screen gives 3 & 4 = 0 and is treated as HANDSET.
                switch (((screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) > 0) ? UserInterfaceLayout.TABLET : UserInterfaceLayout.HANDSET) {
                    case TABLET:
                        layoutSize = "large";
                        break;
                    case HANDSET:
                        layoutSize = "small";
                        break;
                }
            }

            String tabletModifier;
            if (layoutSize.equals("large")) {
                tabletModifier = "Kurogo Android Tablet";
            } else {
                tabletModifier = "Kurogo Android";
            }
            StringBuilder sb = new StringBuilder();
            // The WebView's default user agent is read once and cached on the application
            if (KurogoApplication.userAgent == null) {
                // The stock WebView user agent comes from a WebView built on the application
                // context; it is kept on KurogoApplication so it is built at most once.
                KurogoApplication.userAgent = new WebView(instance).getSettings().getUserAgentString();
            }
            sb.append(KurogoApplication.userAgent);

            String versionName = "Unknown";
            PackageManager pm = instance.getPackageManager();
            try {
                PackageInfo appInfo = pm.getPackageInfo(instance.getPackageName(), 0);
                versionName = appInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // the version stays "Unknown"
            }

            // The result looks like "<WebView agent> KurogoVersion/4.0 (Kurogo Android Tablet)
            // KurogoOSVersion/<release> KurogoAppVersion/<versionName> (<package name>)".
            userAgent = sb.append(" KurogoVersion/4.0 (").append(tabletModifier).append(") KurogoOSVersion/").append(Build.VERSION.RELEASE).append(" KurogoAppVersion/").append(versionName).append(" (").append(getPackageName()).append(")").toString();
        }

        return userAgent;
    }

    public static String getAppId() {
        try {
            if(getAppUrl() != null) {
                // Colons are turned into dashes so that the ID can be used inside a preferences
                // file name; a part such as "host:8080" becomes "host-8080". Any exception is
                // logged and gives null.
                return UriUtils.getSignificantUriPart(Uri.parse(getAppUrl())).replace(':', '-');
            }
        } catch(Exception e) {
            Timber.i(ErrorFormatter.appendExceptionString(e, new StringBuilder("Error getting ID for app: ")));
        }

        return null;
    }

    public static boolean isUsingLegacyNavigation() {
        if (useLegacyNavigation == null) {
            String _useLegacyNavigation = AppConfig.loadAppPref("UseLegacyNavigation", null);
            // Boolean.valueOf is true only for "true", ignoring case. A missing or true value
            // returns true without caching, so the preference is read again on each call; any
            // other saved value, such as "false" or "yes", is cached and yields false from then
            // on.
            if (_useLegacyNavigation == null || Boolean.valueOf(_useLegacyNavigation)) {
                return true;
            } else {
                Timber.i("mUseLegacyNavigationAPI is null, using saved preference: " + _useLegacyNavigation);
                useLegacyNavigation = _useLegacyNavigation;
            }
        }
        return Boolean.valueOf(useLegacyNavigation);
    }

    public static String getRootServer() {
        if (rootServer == null) {
            // The default URL from KurogoApplication is used when no root server has been saved
            // for this app ID.
            rootServer = loadAppPref("LastRootServer", KurogoApplication.getKurogoUrl());
        }
        return rootServer;
    }

    public static String getPackageName() {
        if (packageName == null) {
            packageName = KurogoApplication.instance.getPackageName();
        }
        return packageName;
    }

    public static SharedPreferences getGlobalPrefs() {
        return KurogoApplication.instance.getSharedPreferences(
                getPackageName() + ".GlobalPrefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSitePrefs(String serverURL) {
        // There is one file per server URL, with the URL string placed in the file name exactly as
        // passed.
        return KurogoApplication.instance.getSharedPreferences(
                getPackageName() + ".SitePrefs." + serverURL, Context.MODE_PRIVATE);
    }

    public static String loadAppPref(String key, String notFound) {
        SharedPreferences prefs = KurogoApplication.instance.getSharedPreferences(
                getPackageName() + ".AppPrefs." + getAppId(), Context.MODE_PRIVATE);
        String value = notFound;

        if(prefs != null) {
            value = prefs.getString(key, notFound);
            Timber.i("Load from persistent app-wide storage: | Key: " + key + " | Value: " + value);
        }

        return value;
    }
}
