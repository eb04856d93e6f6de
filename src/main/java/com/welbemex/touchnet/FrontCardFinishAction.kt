/*
 * Zero-argument callback that closes the given FrontCardActivity each time it is invoked.
 */
package com.welbemex.touchnet

class FrontCardFinishAction(val activity: FrontCardActivity) : () -> Unit {
	override fun invoke() {
		activity.finish()
	}
}
