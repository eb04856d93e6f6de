/*
 * Holds app metadata read once from a Bundle, a random launch id created for each instance, and
 * the preferences that store the session id.
 */
package welbemex.kurogo.logging

import android.content.SharedPreferences
import android.os.Bundle
import java.util.UUID

class DeviceMetadataRepository(
    getSharedPreferences: () -> SharedPreferences,
    metadata: Bundle
) {

    val sharedPreferencesProvider: () -> SharedPreferences = getSharedPreferences

    val launchId = UUID.randomUUID().toString()

    val appVersionName: String? = metadata.getString("AppVersionName")

    val buildId: String? = metadata.getString("BuildId")

    val appId: String? = metadata.getString("AppId")

    /**
     * Updates/saves sessionId
     */
    fun saveSessionId(sessionId: String?) {
        // A null id removes the key so that readers get null, and apply commits the change
        // asynchronously.
        with(sharedPreferencesProvider().edit()) {
            if (sessionId != null) {
                putString("session_id", sessionId)
            } else {
                remove("session_id")
            }
            apply()
        }
    }

}
