/*
 * Stores a decline of the terms in shared preferences, returns isAccepted = false to the calling
 * activity and closes the terms screen.
 */
package com.welbemex.touchnet

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import com.welbemex.touchnet.dependencies.AppDependencies

class DeclineTermsAction(private val activity: TermsAndConditionsActivity) : Function0<Unit> {
    override fun invoke() {
        val dependencies: AppDependencies = activity.dependencies
        val editor = (dependencies.settings.getSharedPreferences() as SharedPreferences).edit()
        editor.putBoolean("isTermsAccepted", false)
        editor.apply()
        val resultIntent = Intent()
        resultIntent.putExtra("isAccepted", false)
        // The result code is RESULT_OK here as well, so a caller tells a decline from an
        // acceptance only by the isAccepted extra.
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }
}
