/*
 * Zero-argument callback that closes the given TouchNetActivity each time it is invoked.
 */
package com.welbemex.touchnet

class TouchNetFinishAction(private val activity: TouchNetActivity) : () -> Unit {
	override fun invoke() {
		activity.finish()
	}
}
