/*
 * Starts Koin with the Robolectric application and one module of two singles, then checks two
 * bindings: two lookups of ViewBindingRegistry return the same instance, and the Context binding
 * is the application given to androidContext. stopKoin after each test releases the global
 * context, so a later startKoin in the same process can run.
 */
package app.ui

import android.content.Context
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import welbemex.kurogo.content.viewbinding.ViewBindingCache
import welbemex.kurogo.content.viewbinding.ViewBindingRegistry

/**
 * KoinStartupConfig waits for KoinModules, which needs ResourceProvider and ViewModelBinderAdapter
 * (not built yet); this starts Koin as it does, with the CoreModule singles that build today.
 */
@RunWith(RobolectricTestRunner::class)
class KoinStartTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun koinStartsWithTheApplicationAndResolvesTheRegistryAsTheAppDoes() {
        val application = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(application)
            modules(module {
                // single keeps one instance per Koin context, which the assertSame below relies
                // on.
                single { ViewBindingRegistry() }
                single { ViewBindingCache() }
            })
        }

        val registry = GlobalContext.get().get<ViewBindingRegistry>()

        assertSame(registry, GlobalContext.get().get<ViewBindingRegistry>())
        // androidContext registers the application as the Context binding.
        assertSame(application, GlobalContext.get().get<Context>())
    }
}
