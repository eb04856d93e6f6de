/*
 * Wraps the generated BalanceItemBinding.inflate as a plain function value, so it can be passed
 * wherever a (LayoutInflater, ViewGroup?, Boolean) inflater function is expected.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.BalanceItemBinding

internal object BalanceItemInflateRef : (LayoutInflater, ViewGroup?, Boolean) -> BalanceItemBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BalanceItemBinding {
        return BalanceItemBinding.inflate(inflater, parent, attachToParent)
    }
}
