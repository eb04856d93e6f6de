/*
 * Construction creates a root Scope under the companion's shared ROOT_QUALIFIER and adds that
 * qualifier to scopes, so the set always starts with one entry. Every registry shares the same
 * qualifier object.
 */
package app.di2

import org.koin.core.Koin
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import java.util.concurrent.ConcurrentHashMap

class ScopeRegistry(koin: Koin) {
    val scopes = HashSet<Qualifier>()
    val rootScope: Scope

    init {
        val scopesMap = ConcurrentHashMap<String, Scope>()
        rootScope = Scope(ROOT_QUALIFIER, koin)
        scopes.add(ROOT_QUALIFIER)
        scopesMap["_root_"] = rootScope
    }

    companion object {
        val ROOT_QUALIFIER: StringQualifier = StringQualifier()
    }
}
