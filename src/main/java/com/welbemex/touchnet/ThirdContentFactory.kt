/*
 * Singleton factory; each call creates a new ScreenBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.ScreenBinder

object ThirdContentFactory : () -> Any {
	override fun invoke(): Any = ScreenBinder()
}
