/*
 * Singleton factory; each invocation builds a new AccountViewBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.AccountViewBinder

object TenthContentFactory : () -> Any {
	override fun invoke(): Any = AccountViewBinder()
}
