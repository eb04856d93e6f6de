package com.welbemex.touchnet.repository

import android.content.SharedPreferences
import com.welbemex.touchnet.dependencies.PreferencesPropertyReference
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

/**
 * Store for [Provision] entity
 */
internal class ProvisionStore(private val getSharedPreferences: PreferencesPropertyReference) {
    /**
     * Loads existing provision information if exist.
     */
    fun loadProvision(): Provision? {
        val sharedPreferences: SharedPreferences = getSharedPreferences()
        val provisionJson: String? = sharedPreferences.getString("touchNetProvision", null)
        // With no stored entry this returns null instead of throwing.
        return provisionJson?.parseJson()?.let {
            // The stored JSON must hold both fields, because a missing one makes the `!!` throw.
            Provision(
                bundleId = getString("bundleId", it)!!,
                accountId = getString("accountId", it)!!,
            )
        }
    }

    /**
     * Clears the existing provision.
     */
    fun clearProvision() {
        getSharedPreferences().edit().apply {
            remove("touchNetProvision")
            // apply() changes the in-memory preferences at once and writes to disk in the
            // background.
            apply()
        }
    }
}
