/*
 * Opens a URL in another app with an ACTION_VIEW intent. The String overloads parse and delegate
 * to the Uri overload, so every path ends in one startActivity call whose failure is logged rather
 * than thrown.
 */
package app.nordara

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import timber.log.Timber

/** Opens a URL outside the app, in the app that handles it (the browser for a web link). */
object ExternalUrlOpener {
    /** Nothing opens for a null URL, or when no app handles it. */
    @JvmStatic
    fun open(context: Context, uri: Uri?) {
        uri ?: return
        // NEW_TASK, because callers pass the application context too.
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w("No app opens $uri")
        }
    }

    /**
     * A null string stays null through the safe call, so the Uri overload returns early and
     * nothing opens.
     */
    @JvmStatic
    fun open(context: Context, url: String?) = open(context, url?.let(Uri::parse))

    @JvmStatic
    fun openUrl(context: Context, url: String?) = open(context, url)
}
