/*
 * Registers a Kind.Singleton on the given ei.a_2 whose lambda returns the application held as
 * Context. The factory is passed to di.b only when di.a is true.
 */
package app.di3

import android.app.Application
import android.content.Context
import org.koin.core.definition.Kind

internal class ContextModule(application: Application) : Function1<ei.a_2, Unit> {
    private val context: Context = application

    override fun invoke(di: ei.a_2) {
        val definition: ii.b_2.(fi.a_2) -> Context = { context }
        val beanDefinition = bi.a_2(hi.b_2.c, Context::class, definition, Kind.Singleton)
        val factory = ci.d_2(beanDefinition)
        di.a(factory)
        if (di.a) {
            di.b(factory)
        }
    }
}
