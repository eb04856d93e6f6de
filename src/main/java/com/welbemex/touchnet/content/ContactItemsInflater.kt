package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.LinksViewModelBinding

/**
 * Same binding type as LegalItemsInflater, but CardManagementBinder inflates it into contactItems.
 */
val ContactItemsInflater: (LayoutInflater, ViewGroup?, Boolean) -> LinksViewModelBinding =
    { inflater, container, attachToParent ->
        LinksViewModelBinding.inflate(inflater, container, attachToParent)
    }
