package app.ui

import org.koin.core.module.Module

/** Includes the core and feature modules in the given module. */
object KoinModuleConfig : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val includedModules = arrayOf(CoreModule, FeatureModule)
        // Adds both modules alongside any entries already collected; nothing is removed.
        module.includes(*includedModules)
    }
}
