package com.welbemex.touchnet

import android.content.ComponentCallbacks
import injection.getScope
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
       return getScope(callbacks).get(null, ViewBindingRegistry::class)
    }
}
