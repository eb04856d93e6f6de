package app.ui

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class DefaultPreferencesProvider(private val owner: AppContainer) : () -> SharedPreferences {
  override fun invoke(): SharedPreferences {
    // Mode 0 is MODE_PRIVATE; this opens the same file as the default shared preferences.
    return PreferenceManager.getDefaultSharedPreferences(owner.appContext)
  }
}
