/*
 * Holds a resource provider together with the application context derived from whatever context is
 * passed in.
 */
package download

import android.content.Context
import app.resources.ResourceProvider

class DownloadResources(
    context: Context,
    val resourceProvider: ResourceProvider,
) {
    /**
     * Stored as the application context.
     */
    val appContext: Context = context.applicationContext
}
