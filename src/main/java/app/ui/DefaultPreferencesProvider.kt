/*
 * Looks up the default SharedPreferences for the app context through PreferenceManager on every
 * call.
 */
package app.ui

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class DefaultPreferencesProvider(private val owner: AppContainer) : () -> SharedPreferences {
  override fun invoke(): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(owner.appContext)
  }
}
