/*
 * Picks the start URL from the app's "KurogoURL" metadata and stored preferences, and publishes it
 * as the first value of a replaying flow. Initializers run in order: defaultUrl, then stateLazy,
 * then updates. updates reads the old "launch_url" through stateLazy before overwriting it with
 * defaultUrl, so each launch compares against the previous launch's URL.
 */
package app.http

import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PageRepository(
    appMetadata: Bundle,
    sharedPreferences: SharedPreferences
) {
    val preferences = sharedPreferences

    private
    /**
     * Missing metadata gives an empty string, never null.
     */
    val defaultUrl = "${appMetadata.getString("KurogoURL") ?: ""}".trim()

    // The stored "KurogoURL" preference is only used while the configured URL matches the last launch URL
    fun resolveLaunchUrl() = preferences
        .getString("launch_url", null)
        ?.trim()
        .takeIf(defaultUrl::equals)
        ?.let {
            preferences.getString("KurogoURL", null)?.trim()
        } ?: defaultUrl

    private
    val stateLazy = lazy {
        LocationSwitch(resolveLaunchUrl(), resolveLaunchUrl())
    }

    /**
     * replay = 1 hands new collectors the latest value, and the unbounded buffer keeps tryEmit
     * from failing.
     */
    val updates =
        MutableSharedFlow<NamedEntity>(
            replay              = 1,
            extraBufferCapacity = Int.MAX_VALUE
        ).also { mutableState ->
            mutableState.tryEmit(stateLazy.value)

            // Must follow tryEmit; writing first would make the stored URL apply on every launch.
            sharedPreferences
                .edit { putString("launch_url", defaultUrl) }
        }

    val updateFlow: SharedFlow<NamedEntity> = updates.asSharedFlow()
}
