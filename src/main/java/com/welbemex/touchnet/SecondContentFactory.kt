/*
 * Singleton factory; each call builds a new HtmlContentBinder and returns it typed as Any.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.HtmlContentBinder

object SecondContentFactory : () -> Any {
	override fun invoke(): Any = HtmlContentBinder()
}
