/*
 * Wraps BalanceItemBinding.inflate as a function object, so it can be passed wherever a
 * (LayoutInflater, ViewGroup?, Boolean) inflater is expected, as ScopeFactory does for the balance
 * item config.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.BalanceItemBinding

internal object BalanceItemBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> BalanceItemBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): BalanceItemBinding = BalanceItemBinding.inflate(
        layoutInflater, parent, attachToParent
    )
}
