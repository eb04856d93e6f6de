/*
 * Singleton factory; each invocation builds a new ScreenBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.ScreenBinder

object FourteenthContentFactory : () -> Any {
	override fun invoke(): Any = ScreenBinder()
}
