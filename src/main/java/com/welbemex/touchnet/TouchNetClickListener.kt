package com.welbemex.touchnet

import android.content.DialogInterface

// kind 0 closes the activity held in target; any other kind runs target as a callback.
class TouchNetClickListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
	/**
	 * The pressed button is ignored; only kind and target decide the action.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			// Kind 0 needs a TouchNetActivity target; any other type throws ClassCastException.
			0 -> (target as TouchNetActivity).finish()
			else -> (target as () -> Unit).invoke()
		}
	}
}
