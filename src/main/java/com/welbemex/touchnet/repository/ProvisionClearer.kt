package com.welbemex.touchnet.repository

import android.content.SharedPreferences

/**
 * The card's own preferences (the terms acceptance, the card office's message) beside the stored
 * provision.
 */
class ProvisionClearer(val getSharedPreferences: () -> SharedPreferences) {

    /**
     * The message the card office left for a suspended card, if any.
     */
    fun getAccountMessage(): String? = getSharedPreferences().getString("accountMessage", null)
}
