package host

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.nordara.VersionComparator
import timber.log.Timber
import app.url.KgoUrl
import nativecontent.NativeContentUrl
import nativecontent.ResultLauncher

object PluginRegistry {
  val pluginsByName = HashMap<String, ResultLauncher>()
  val pluginsByUrl = HashMap<String, ResultLauncher>()
  val pluginSet = HashSet<ResultLauncher>()

  fun getPlugin(pluginId: String, version: String): ResultLauncher? {
    val plugin: ResultLauncher? = pluginsByName[pluginId]
    Timber.d("get plugin with version")
    // A plugin is returned only when VersionComparator ranks the requested version at or above the
    // registered one.
    if (plugin != null && VersionComparator.compare(version, plugin.version) >= 0) {
      return plugin
    }
    return null
  }

  fun getPluginForUrl(kgoUrl: KgoUrl): ResultLauncher? {
    val request: NativeContentUrl = toPluginRequest(kgoUrl) ?: return null
    Timber.d("get plugin with pluginurl")
    val plugin: ResultLauncher? = pluginsByName[request.getPluginId()]
    if (plugin != null) {
      val url = request.url!!
      // Requested plugin version, defaulting to 1.
      val version =
        if (url.hasParam("_kgourl_version")) url.getFirstParam("_kgourl_version") else "1"
      if (VersionComparator.compare(version, plugin.version) >= 0) {
        // check if we support this version of plugin
        val bundle = Bundle()
        // The bundle is rebuilt on every lookup and reset to null when there are no parameters, so
        // an earlier lookup's values never carry over.
        if (!TextUtils.isEmpty(url.absoluteUrl)) {
          val parameters = url.allParams
          if (!parameters.isEmpty()) {
            for (key in url.allParams.keys) {
              bundle.putString(key, url.getFirstParam(key))
              Timber.v("plugin param going into Bundle: $key")
            }
            plugin.bundle = bundle
            return plugin
          }
        }
        plugin.bundle = null
        return plugin
      }
    }
    // This is reached both for an unknown plugin id and for a requested version that is too low.
    Timber.w("No matching plugin with name: " + request.getPluginId())
    return null
  }

  /**
   * Only the native_plugin, web and external types map to a request; any other type gives null.
   */
  fun toPluginRequest(pluginUrl: KgoUrl): NativeContentUrl? {
    return when (pluginUrl.type) {
      "native_plugin" -> NativeContentUrl(pluginUrl.internalUrl)
      "web",
      "external" -> {
        // Web or external URLs naming no native plugin give null; their URL is decoded, while
        // native_plugin keeps the encoded one.
        val path: String? = if (pluginUrl.hasNativePlugin()) pluginUrl.absoluteUrl else null
        path?.let { NativeContentUrl(Uri.decode(it)) }
      }
      else -> null
    }
  }
}
