/*
 * Wraps LinksBinding.inflate as a function value; CardManagementBinder uses it for the legal items
 * bound to the secondary links.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.LinksBinding

val LegalItemsInflater: (LayoutInflater, ViewGroup?, Boolean) -> LinksBinding =
    { inflater, container, attachToParent ->
        LinksBinding.inflate(inflater, container, attachToParent)
    }
