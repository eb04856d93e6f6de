package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.BalancesViewModelBinding

/**
 * Builds the same BalancesViewModelBinding with the same arguments as BalancesInflater.
 */
val BalancesItemInflater: (LayoutInflater, ViewGroup?, Boolean) -> BalancesViewModelBinding =
    { inflater, container, attachToParent ->
        BalancesViewModelBinding.inflate(inflater, container, attachToParent)
    }
