/*
 * Stores acceptance of the terms in shared preferences, then hands the calling activity an OK
 * result with isAccepted = true and closes the terms screen.
 */
package com.welbemex.touchnet

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import com.welbemex.touchnet.dependencies.AppDependencies

class AcceptTermsAction(private val activity: TermsAndConditionsActivity) : Function0<Unit> {
    override fun invoke() {
        val dependencies: AppDependencies = activity.dependencies
        val editor = (dependencies.settings.getSharedPreferences() as SharedPreferences).edit()
        editor.putBoolean("isTermsAccepted", true)
        // apply() writes to disk in the background, so finish() is not held up by the save.
        editor.apply()
        val resultIntent = Intent()
        resultIntent.putExtra("isAccepted", true)
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }
}
