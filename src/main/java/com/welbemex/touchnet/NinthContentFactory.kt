/*
 * Singleton factory; each invocation constructs a new AccountScreenBinder and returns it typed as
 * Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.AccountScreenBinder

object NinthContentFactory : () -> Any {
	override fun invoke(): Any = AccountScreenBinder()
}
