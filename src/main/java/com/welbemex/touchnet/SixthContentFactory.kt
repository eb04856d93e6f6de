/*
 * Singleton factory; each call constructs a new BalanceItemsBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.BalanceItemsBinder

object SixthContentFactory : () -> Any {
	override fun invoke(): Any = BalanceItemsBinder()
}
