/*
 * Builds a resource provider from the Android context held in a Koin scope, and turns a failed
 * context lookup into Koin's missing-context error.
 */
package app.ui

import android.content.Context
import app.resources.AndroidResourceProvider
import app.resources.ResourceProvider
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Creates the [ResourceProvider] result from the Android context resolved in the scope. */
object ContextProvider : Function2<Scope, ParametersHolder, ResourceProvider> {
    override fun invoke(scope: Scope, it: ParametersHolder): ResourceProvider {
        val androidContext: Context = try {
            scope.get(Context::class)
        } catch (e: Exception) {
            // Any exception from the lookup is rethrown as this one error type.
            throw MissingAndroidContextException(
                "Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration."
            )
        }
        // Only the context's resources are kept, and the ParametersHolder is not read.
        return AndroidResourceProvider(androidContext.resources)
    }
}
