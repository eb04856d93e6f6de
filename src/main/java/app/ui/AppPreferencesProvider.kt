/*
 * Singleton function object that hands out the app's shared preferences from AppConfig on each
 * call.
 */
package app.ui

import android.content.SharedPreferences
import welbemex.kurogo.application.AppConfig

object AppPreferencesProvider : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = AppConfig.getAppPrefs()
}
