package app.ui

/** Includes the core and feature modules in the given module. */
object KoinModuleConfig : Function1<ei.a_2, Unit> {
    override fun invoke(module: ei.a_2) {
        val includedModules = arrayOf(KoinModules.CoreModule, KoinModules.FeatureModule)
        // Adds both modules alongside any entries already collected; nothing is removed.
        module.f.addAll(tb.j_2.b(includedModules))
    }
}
