package com.welbemex.touchnet

class TouchNetReloadAction(private val activity: TouchNetActivity) : () -> Unit {
	override fun invoke() {
		// Reset precedes the NFC refresh; if reset throws, no refresh happens.
		activity.dependencies.stateStore().reset()
		activity.refreshNfcState()
	}
}
