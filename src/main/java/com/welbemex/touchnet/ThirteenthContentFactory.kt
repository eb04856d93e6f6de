package com.welbemex.touchnet

import com.welbemex.touchnet.content.AccountViewBinder

/**
 * Each call yields a fresh AccountViewBinder; instances are never shared.
 */
object ThirteenthContentFactory : () -> Any {
	override fun invoke(): Any = AccountViewBinder()
}
