package app.ui

import android.content.SharedPreferences
import welbemex.kurogo.application.AppConfig

/**
 * Reads AppConfig's global preferences on each call; nothing is cached here.
 */
object GlobalPrefsProvider : kotlin.jvm.functions.Function0<SharedPreferences> {
    override fun invoke(): SharedPreferences = AppConfig.getGlobalPrefs()

}
