/*
 * Singleton factory; each call creates a new CardManagementBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.CardManagementBinder

object FourthContentFactory : () -> Any {
	override fun invoke(): Any = CardManagementBinder()
}
