/*
 * Singleton factory; each invocation creates a new BalanceItemViewBinder and returns it typed as
 * Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.BalanceItemViewBinder

object SeventhContentFactory : () -> Any {
	override fun invoke(): Any = BalanceItemViewBinder()
}
