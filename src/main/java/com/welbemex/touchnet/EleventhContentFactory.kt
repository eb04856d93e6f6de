/*
 * Singleton factory; each call constructs a new BalanceListViewBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.BalanceListViewBinder

object EleventhContentFactory : () -> Any {
	override fun invoke(): Any = BalanceListViewBinder()
}
