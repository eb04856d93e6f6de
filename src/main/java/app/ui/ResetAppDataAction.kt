package app.ui

import cookies.ClearCookiesTask
import app.cookies.WebCookieJar
import host.ResetCompletion
import app.http.AppDataReset
import kotlinx.coroutines.launch
import welbemex.kurogo.activity.ErrorFormatter
import welbemex.kurogo.application.AppConfig
import org.json.JSONObject
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

/** Clears all stored preferences and cookies and dismisses the active content fragment. */
class ResetAppDataAction(private val b: AppContainer) : Function0<Unit> {
    override fun invoke() {
        val context = b.appContext
        val clearAction = ClearAppConfigAction(b)

        // Each key of the cached site list JSON is a site id, read here, before the app
        // preferences that hold it are cleared, to clear every site's preferences.
        if (AppConfig.cachedTitle == null) {
            AppConfig.cachedTitle = AppConfig.loadAppPref("SiteIdsList", null)
        }

        // Global preferences are always cleared; app preferences only when they exist.
        AppConfig.getGlobalPrefs().edit().clear().apply()
        if (AppConfig.getAppPrefs() != null) {
            AppConfig.getAppPrefs().edit().clear().apply()
        }

        val siteIds = HashSet<String>()
        var siteIdsJson: JSONObject? = null
        try {
            siteIdsJson = if (AppConfig.cachedTitle != null) {
                JSONObject(AppConfig.cachedTitle)
            } else {
                null
            }
        } catch (e: Exception) {
            // Unparseable site list JSON is logged and treated as empty, so no site preferences
            // are cleared.
            siteIdsJson = JSONObject()
            Timber.d(ErrorFormatter.appendExceptionString(e, StringBuilder("getSiteListAsJSON Exception: ")))
        }

        if (siteIdsJson != null) {
            val keys = siteIdsJson.keys()
            while (keys.hasNext()) {
                siteIds.add(keys.next())
            }
        }

        for (siteId in siteIds) {
            val sitePrefs = AppConfig.getSitePrefs(siteId)
            if (sitePrefs != null) {
                sitePrefs.edit().clear().apply()
            }
        }

        // Both cookie-clearing jobs below report to the same completion callback.
        val remaining = AtomicInteger(2)
        // Both cookie jobs share this counter and the config-clearing action.
        val resetCompletion = ResetCompletion(remaining, clearAction)
        Timber.w("clearing all cookies - RESET")
        if (WebCookieJar.lock != null) {
            synchronized(WebCookieJar.lock) {
                WebCookieJar.scope.launch(block = ClearCookiesTask(resetCompletion))
            }
        }
        AppDataReset.reset(context, resetCompletion)

        val presenter = b.contentPresenter
        val activeFragment = presenter.activeFragment
        if (activeFragment != null) {
            activeFragment.dismissAllowingStateLoss()
        }
        // The active fragment reference is reset even when none was active.
        presenter.activeFragment = null
    }
}
