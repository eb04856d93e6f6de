package com.welbemex.touchnet

import com.welbemex.touchnet.content.AccountHeaderBinder

/**
 * Each call yields a fresh AccountHeaderBinder; instances are never shared.
 */
object ThirteenthContentFactory : () -> Any {
	override fun invoke(): Any = AccountHeaderBinder()
}
