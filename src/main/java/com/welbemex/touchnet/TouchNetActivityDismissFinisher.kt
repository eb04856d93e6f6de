/*
 * Dismiss listener that finishes the TouchNetActivity without any finishing or destroyed check,
 * and accepts a nullable dialog.
 */
package com.welbemex.touchnet

import android.content.DialogInterface

class TouchNetActivityDismissFinisher(private val activity: TouchNetActivity) : DialogInterface.OnDismissListener {
	override fun onDismiss(dialog: DialogInterface?) {
		activity.finish()
	}
}
