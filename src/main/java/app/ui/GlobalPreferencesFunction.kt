package app.ui

import android.content.SharedPreferences
import welbemex.kurogo.application.AppConfig

/** Reference to [AppConfig.getGlobalPrefs]. */
object GlobalPreferencesFunction : Function0<SharedPreferences> {
    /**
     * Passes the AppConfig result through unchanged.
     */
    override fun invoke(): SharedPreferences = AppConfig.getGlobalPrefs()
}
