/*
 * Declares Koin modules: core singletons for resources and view binding, and a recycler adapter
 * factory.
 */
package app.ui

import app.resources.ResourceProvider
import app.ui.recycler.ViewModelBinderAdapter
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.content.viewbinding.ViewBindingCache
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry
import org.koin.core.module.Module
import org.koin.dsl.module

val CoreModule: Module = module {
  single<ResourceProvider>(definition = ContextProvider)
  single<ViewBindingRegistry> { ViewBindingRegistry() }
  single<ViewBindingCache> { ViewBindingCache() }
}

val FeatureModule: Module = module {
  // Each request builds a new adapter; callers must pass the scope and then the item configs,
  // while the registry comes from the core singleton.
  factory<ViewModelBinderAdapter> { (scope: CoroutineScope, callbacks: Collection<ViewModelBinderAdapter.RecyclerItemConfig<*>>) ->
    ViewModelBinderAdapter(
      scope,
      get<ViewBindingRegistry>(),
      callbacks
    )
  }
}

val modules: List<Module> = listOf(
  module(moduleDeclaration = KoinModuleConfig)
)
