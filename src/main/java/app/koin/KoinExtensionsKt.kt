/*
 * Returns the Koin scope for an Android component: the first matching owner type wins, else the
 * global root scope, failing if Koin hasn't started.
 */
package app.koin

import android.content.ComponentCallbacks
import di.android.ScopeOwner
import di.component.ComponentHolder
import di.component.ComponentOwner
import di.global.KoinGlobal
import di.scope.KoinScope

fun ComponentCallbacks.getScope(): KoinScope = when {
    this is ScopeOwner -> scope()
    this is ComponentOwner<*> -> scope()
    this is ComponentHolder -> holder().scopeRegistry.rootScope
    else -> (KoinGlobal.koin ?: error("KoinApplication has not been started")).scopeRegistry.rootScope
}
