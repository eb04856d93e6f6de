package app.request

import welbemex.kurogo.activity.HostActivity
import android.app.Service
import android.content.Intent
import app.contentrequest.ContentRequestResult
import app.contentrequest.ErrorKind
import host.PluginRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import nativecontent.ResultLauncher
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * Handles kgoUrls that request content from a native plugin, either by launching the
 * plugin's activity or by passing the request to the plugin's service.
 */
internal class PluginKgoUrlContentRequestHandler(

    coroutineScope: CoroutineScope,

    private val getActivity: suspend () -> HostActivity,

    requestNativeContentFromPlugin: suspend (request: WebContentRequest) -> Unit,

    ) : WebContentFilter {

    private val scope = coroutineScope

    private val requestNativePluginContent = requestNativeContentFromPlugin

    /**
     * Accepts whenever the url maps to a plugin request, even if no plugin or service is
     * registered; filter then returns NotHandled.
     */
    override fun accepts(contentRequest: WebContentRequest) = (PluginRegistry.toPluginRequest(
        contentRequest.kgoUrl
    ) != null).also {
        Timber.d("canHandleContentRequest: $it")
    }

    /* Starts the plugin's activity, passing the original kgoUrl along. */
    private suspend fun launchPluginActivity(launcher: ResultLauncher, request: WebContentRequest) {
        val activity = getActivity()
        val activityIntent = Intent(activity, launcher.pluginClass)
        launcher.bundle?.let { activityIntent.putExtras(it) }
        // Launcher extras are added first, so this "originalKgoUrl" extra replaces any extra of
        // the same name.
        activityIntent.putExtra("originalKgoUrl", request.kgoUrl.absoluteUrl)
        activity.startActivityForResult(activityIntent, 45)
    }

    /**
     * @return Rejected if an activity is launched or the plugin's service is asked for [contentRequest];
     * [ContentRequestResult.NotHandled] if no plugin is available.
     */
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        // A ResultLauncher plugin wins; the service path is tried only when getPluginForUrl gives
        // none or a non-ResultLauncher.
        val result = contentRequest.kgoUrl.let { kgoUrl ->
            val plugin: ResultLauncher? = PluginRegistry.getPluginForUrl(kgoUrl) as? ResultLauncher
            if (null != plugin) {
                // Asynchronous: Rejected is returned before the activity starts, and failures in
                // getActivity or launch surface in the scope, not to the caller.
                scope.launch {
                    launchPluginActivity(plugin, contentRequest)
                }
                ContentRequestResult.Rejected
            } else {
                // A null plugin request, pluginId, registry entry or service each ends in
                // NotHandled with PluginNotFound.
                val service: Service? = PluginRegistry.toPluginRequest(kgoUrl)?.getPluginId()
                    ?.let { PluginRegistry.pluginsByUrl[it] }?.service
                if (null != service) {
                    // Also asynchronous; Rejected is returned before the plugin content request
                    // runs.
                    scope.launch {
                        requestNativePluginContent(contentRequest)
                    }
                    ContentRequestResult.Rejected
                } else {
                    ContentRequestResult.NotHandled(contentRequest, ErrorKind.PluginNotFound)
                }
            }
        }
        return result
    }

    companion object {

        /* ------------------------------------ logging ------------------------------------ */

        init {
            LogTags.tag(23, "PluginKgoUrlContentRequestHandler")
        }

    }

}
