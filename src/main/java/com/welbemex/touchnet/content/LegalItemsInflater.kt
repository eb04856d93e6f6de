package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.LinksViewModelBinding

/**
 * Same binding type as ContactItemsInflater, but CardManagementBinder inflates it into legalItems.
 */
val LegalItemsInflater: (LayoutInflater, ViewGroup?, Boolean) -> LinksViewModelBinding =
    { inflater, container, attachToParent ->
        LinksViewModelBinding.inflate(inflater, container, attachToParent)
    }
