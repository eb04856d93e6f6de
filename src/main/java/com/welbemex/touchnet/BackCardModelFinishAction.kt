/*
 * Callback that runs the account's removeCard action, then finishes the activity; if removeCard
 * throws, the activity stays open.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.model.Account

class BackCardModelFinishAction(val activity: BackCardActivity, val model: Account) : () -> Unit {
	override fun invoke() {
		model.removeCard.invoke()
		activity.finish()
	}
}
