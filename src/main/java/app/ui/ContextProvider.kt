package app.ui

import android.content.Context
import org.koin.android.error.MissingAndroidContextException
import resources.ResourcesProvider

/** Creates the [ResourcesProvider] result from the Android context resolved in the scope. */
object ContextProvider : Function2<ii.b_2, fi.a_2, Any> {
    override fun invoke(scope: ii.b_2, it: fi.a_2): Any {
        // Any failure to resolve Context is rethrown as MissingAndroidContextException, replacing
        // the original exception.
        val androidContext: Context = try {
            scope.a(null, Context::class) as Context
        } catch (e: Exception) {
            throw MissingAndroidContextException(
                "Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration."
            )
        }
        return ResourcesProvider.create(androidContext)
    }
}
