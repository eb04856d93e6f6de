package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.BalancesBinding

/**
 * Builds the same BalancesBinding with the same arguments as BalancesInflater.
 */
val BalancesItemInflater: (LayoutInflater, ViewGroup?, Boolean) -> BalancesBinding =
    { inflater, container, attachToParent ->
        BalancesBinding.inflate(inflater, container, attachToParent)
    }
