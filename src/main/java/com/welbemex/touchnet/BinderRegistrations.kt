package com.welbemex.touchnet

import welbemex.kurogo.content.viewbinding.ViewBindingRegistry

/**
 * The binders a card screen puts in the app's one registry. The card's screens stack and put
 * binders under the same view model classes, so release() gives each class back the binder it had
 * before this screen's, instead of taking it away from the screen below.
 */
class BinderRegistrations(private val registry: () -> ViewBindingRegistry) {
    private val own = LinkedHashMap<Class<*>, () -> Any?>()
    private val previous = HashMap<Class<*>, Any?>()

    operator fun set(viewModelType: Class<*>, factory: () -> Any?) {
        own[viewModelType] = factory
        previous[viewModelType] = registry().bindings.put(viewModelType, factory)
    }

    fun release() {
        val bindings = registry().bindings
        for ((viewModelType, factory) in own) {
            if (bindings[viewModelType] === factory) {
                val before = previous[viewModelType]
                if (before == null) bindings.remove(viewModelType) else bindings[viewModelType] = before
            }
        }
    }
}
