package nativecontent

import android.net.Uri
import app.url.KgoUrlCreator

/**
 * Contains information about a URL that either a native plugin URL for the plugin itself, OR
 * a direct URL containing a "_kgourl_nativeplugin" GET parameter pointing to a plugin.
 */
class NativeContentUrl(url: String?) {
    val url = url?.let { url ->
        KgoUrlCreator.create(url)
    }

    fun getPluginId(): String? {
        val linkUrl = url ?: return null

        // The first path segment of the chosen value is the id, e.g. "news/detail" gives "news".
        return if (linkUrl.hasNativePlugin()) {
            linkUrl.getFirstParam("_kgourl_nativeplugin")
        } else {
            linkUrl.absoluteUrl
        }?.let { nonNullFragment ->
            val uri = Uri.parse(nonNullFragment)
            uri.pathSegments.firstOrNull()
        }
    }
}
