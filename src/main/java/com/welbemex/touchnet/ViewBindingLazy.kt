package com.welbemex.touchnet

import android.content.ComponentCallbacks
import org.koin.android.ext.android.get
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry

/***********************************************************************
 * ViewBindingLazy class
 *
 * Resolves the ViewBindingRegistry from the scope of the given component.
 ***********************************************************************/
class ViewBindingLazy(val callbacks: ComponentCallbacks) : () -> ViewBindingRegistry {
    /**
     * Each call performs a new scope lookup. Caching comes only from the lazy that wraps this in
     * BackCardActivity.
     */
    override fun invoke(): ViewBindingRegistry {
       return callbacks.get<ViewBindingRegistry>()
    }
}
