package com.welbemex.touchnet.repository

import com.welbemex.touchnet.dependencies.PreferencesPropertyReferenceAlt

class ProvisionClearer(private val getSharedPreferences: PreferencesPropertyReferenceAlt) {

}
