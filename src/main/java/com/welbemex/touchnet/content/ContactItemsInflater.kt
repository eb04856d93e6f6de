/*
 * Wraps LinksBinding.inflate as a function value; CardManagementBinder uses it for the contact
 * items bound to the primary links.
 */
package com.welbemex.touchnet.content

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welbemex.touchnet.databinding.LinksBinding

val ContactItemsInflater: (LayoutInflater, ViewGroup?, Boolean) -> LinksBinding =
    { inflater, container, attachToParent ->
        LinksBinding.inflate(inflater, container, attachToParent)
    }
