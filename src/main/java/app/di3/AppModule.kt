/*
 * Registers the held application on the given ei.a_2 as a Kind.Singleton typed as Application, in
 * the same steps as ContextModule. It then maps that single factory under Context as well, so both
 * types resolve to one instance.
 */
package app.di3

import android.app.Application
import android.content.Context
import org.koin.core.definition.Kind

internal class AppModule(application: Application) : Function1<ei.a_2, Unit> {
    private val context: Context = application

    override fun invoke(di: ei.a_2) {
        // The cast always succeeds because context was assigned from the Application passed to the
        // constructor.
        val definition: ii.b_2.(fi.a_2) -> Application = { context as Application }
        val scopeQualifier = hi.b_2.c
        val beanDefinition = bi.a_2(scopeQualifier, Application::class, definition, Kind.Singleton)
        val factory = ci.d_2(beanDefinition)
        di.a(factory)
        if (di.a) {
            di.b(factory)
        }
        bi.d_2(di, factory)

        // the same single is also resolved as Context
        val secondaryType = Context::class
        beanDefinition.f = beanDefinition.f + secondaryType
        val mapping = bi.b_2.a(secondaryType, null, scopeQualifier)
        // The key has no qualifier and the definition's own scope qualifier, so a plain Context
        // lookup lands on the Application factory.
        di.d.put(mapping, factory)
    }
}
