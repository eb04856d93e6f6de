/*
 * Callback that forwards each call to the AddCardUi state's showTermsAndConditionsUi action.
 */
package com.welbemex.touchnet

class TouchNetStateCallAction(val state: TouchNetActivity.AddCardUi) : () -> Unit {
	override operator fun invoke() {
		state.showTermsAndConditionsUi.invoke()
	}
}
