/*
 * Builds DependencyRegistry(false) and runs the declaration block on it.
 */
package app.module

import app.di.DependencyRegistry

object ModuleBuilder {
    fun build(moduleDeclaration: DependencyRegistry.() -> Unit): DependencyRegistry =
        DependencyRegistry(false).apply(moduleDeclaration)
}
