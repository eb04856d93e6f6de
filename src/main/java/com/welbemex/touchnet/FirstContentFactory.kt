/*
 * Singleton factory; each call constructs a new ScreenBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.ScreenBinder

object FirstContentFactory : () -> Any {
	override fun invoke(): Any = ScreenBinder()
}
