/*
 * Dismiss listener that finishes the TouchNetActivity without any state check; its dialog
 * parameter is declared non-null.
 */
package com.welbemex.touchnet

import android.content.DialogInterface

class TouchNetActivityDismissListener(private val activity: TouchNetActivity) : DialogInterface.OnDismissListener {
	override fun onDismiss(dialog: DialogInterface) {
		activity.finish()
	}
}
