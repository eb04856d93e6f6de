package com.welbemex.touchnet

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import welbemex.kurogo.applock.AppLockManager

// kind 0 opens the system NFC settings; any other kind runs the app lock's click action.
class TouchNetDialogClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
	/**
	 * The pressed button is ignored; only kind picks the action.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			0 -> {
				// Kind 0 needs a TouchNetActivity target; any other type throws ClassCastException
				// here.
				val activity = target as TouchNetActivity
				activity.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
			}
			else -> (target as AppLockManager).clickAction.invoke()
		}
	}
}
