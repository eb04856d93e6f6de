package com.welbemex.touchnet

class TouchNetReloadAction(private val activity: TouchNetActivity) : () -> Unit {
	override fun invoke() {
		// Reset (the card's dependencies are built again) precedes the NFC refresh; if reset
		// throws, no refresh happens.
		activity.releaseDependencies()
		activity.refreshNfcState()
	}
}
