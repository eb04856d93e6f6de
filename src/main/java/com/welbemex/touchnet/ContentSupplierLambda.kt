/*
 * Supplier that builds a new AddCardBinder on every call, never a shared one.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.AddCardBinder

object ContentSupplierLambda : Function0<Any?> {
    override fun invoke(): Any? {
        return AddCardBinder()
    }
}
