/*
 * Reads and removes a Provision kept as a JSON string under one preference key, fetching the
 * preferences through the supplied function on every call.
 */
package com.welbemex.touchnet.repository

import android.content.SharedPreferences
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

/**
 * Store for [Provision] entity
 */
class ProvisionStore(val getSharedPreferences: () -> SharedPreferences) {
    /**
     * Loads existing provision information if exist.
     */
    fun loadProvision(): Provision? {
        val sharedPreferences: SharedPreferences = getSharedPreferences()
        val provisionJson: String? = sharedPreferences.getString("touchNetProvision", null)
        // A missing key gives null. A stored object lacking either field throws on the non-null
        // assertions.
        return provisionJson?.parseJson()?.let {
            Provision(
                bundleId = it.getString("bundleId")!!,
                accountId = it.getString("accountId")!!,
            )
        }
    }

    /**
     * Clears the existing provision.
     */
    fun clearProvision() {
        getSharedPreferences().edit().apply {
            remove("touchNetProvision")
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            apply()
        }
    }
}
