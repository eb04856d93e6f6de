/*
 * Singleton factory; each invocation creates a new CardViewBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.CardViewBinder

object FifthContentFactory : () -> Any {
	override fun invoke(): Any = CardViewBinder()
}
