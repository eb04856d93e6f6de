/*
 * Zero-argument callback that closes the given BackCardActivity whenever it is invoked.
 */
package com.welbemex.touchnet

class BackCardFinishAction(val activity: BackCardActivity) : () -> Unit {
	override fun invoke() {
		activity.finish()
	}
}
