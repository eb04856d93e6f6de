/*
 * Singleton factory; each invocation constructs a new BalancesViewBinder and returns it typed as
 * Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.BalancesViewBinder

object TwelfthContentFactory : () -> Any {
	override fun invoke(): Any = BalancesViewBinder()
}
