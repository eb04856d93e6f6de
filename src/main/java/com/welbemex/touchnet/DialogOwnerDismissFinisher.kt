/*
 * Dismiss listener that finishes the owner's activity, but skips the call when the activity is
 * already finishing or destroyed.
 */
package com.welbemex.touchnet

import android.content.DialogInterface

class DialogOwnerDismissFinisher(val owner: TouchNetActivity.SuspendedByAdminUi) : DialogInterface.OnDismissListener {
	override fun onDismiss(dialog: DialogInterface?) {
		owner.activity.takeIf { !it.isFinishing && !it.isDestroyed }?.finish()
	}
}
