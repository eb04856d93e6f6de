/*
 * Singleton function returning the app config's global shared preferences, fetched again on each
 * call.
 */
package app.ui

import android.content.SharedPreferences
import welbemex.kurogo.application.AppConfig

object GlobalPreferencesFunction2 : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = AppConfig.getGlobalPrefs()
}
