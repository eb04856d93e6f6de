package app.ui

import android.content.SharedPreferences
import welbemex.kurogo.application.AppConfig

/** Provides the app preferences from [AppConfig.getAppPrefs]. */
object AppPreferencesProvider2 : Function0<SharedPreferences> {
    /**
     * Returns the AppConfig preferences as the non-null SharedPreferences type.
     */
    override fun invoke(): SharedPreferences = AppConfig.getAppPrefs()
}
