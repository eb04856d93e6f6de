/*
 * Exposes BalancesBinding.inflate as a function value taking an inflater, an optional container
 * and an attach flag.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.BalancesBinding

val BalancesInflater: (LayoutInflater, ViewGroup?, Boolean) -> BalancesBinding =
    { inflater, container, attachToParent ->
        BalancesBinding.inflate(inflater, container, attachToParent)
    }
