/*
 * Callback that takes an AlertDialog builder, ignores it entirely, and only finishes the
 * FrontCardActivity.
 */
package com.welbemex.touchnet

import androidx.appcompat.app.AlertDialog

class FrontCardAlertFinishAction(private val activity: FrontCardActivity) : (AlertDialog.Builder) -> Unit {
	override fun invoke(builder: AlertDialog.Builder) {
		activity.finish()
	}
}
