/*
 * Dismiss listener for the suspended-by-user UI that finishes its activity only when that activity
 * is neither finishing nor destroyed.
 */
package com.welbemex.touchnet

import android.content.DialogInterface

class SecondDialogOwnerDismissFinisher(val owner: TouchNetActivity.SuspendedByUserUi) : DialogInterface.OnDismissListener {
	override fun onDismiss(dialog: DialogInterface?) {
		owner.activity.takeIf { !it.isFinishing && !it.isDestroyed }?.finish()
	}
}
