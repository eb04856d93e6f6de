/*
 * Returns the preferences that CreateEncryptedPreference.edit builds for the owner, asking for
 * them again on each call.
 */
package com.welbemex.touchnet.dependencies

import android.content.SharedPreferences

/**
 * The card's encrypted preferences ("touchnet_shared_prefs").
 */
internal class PreferencesPropertyReference(private val owner: AppDependencies2) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = AppDependencies2.CreateEncryptedPreference.edit(owner)
}
