/*
 * Caches one wrapper around the application context per process; later calls ignore the context
 * they pass and get the first wrapper.
 */
package content

import android.content.Context

/** The application's context, one per process, for code that is handed some other context. */
class ContextHelper private constructor(val context: Context) {
    companion object {
        @Volatile
        private var instance: ContextHelper? = null

        @JvmStatic
        fun getInstance(context: Context): ContextHelper = instance ?: synchronized(this) {
            instance ?: ContextHelper(context.applicationContext).also { instance = it }
        }
    }
}
