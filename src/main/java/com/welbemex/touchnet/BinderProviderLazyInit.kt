/*
 * Works as a Function0 initializer that resolves the ViewBindingRegistry from Koin, in the scope
 * of the given ComponentCallbacks, each time it is invoked.
 */
package com.welbemex.touchnet

import android.content.ComponentCallbacks
import org.koin.android.ext.android.get
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry

class BinderProviderLazyInit(
    private val callbacks: ComponentCallbacks
) : Function0<ViewBindingRegistry> {
    override fun invoke(): ViewBindingRegistry {
        with(callbacks) {
            return get<ViewBindingRegistry>()
        }
    }
}
