/*
 * Launches Android intent URLs from web content by parsing each one into an Intent and starting it
 * from the application context. Parse errors are only logged, a missing target activity is handed
 * to IntentFallback, and every path returns Rejected.
 */
package app.request

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.nordara.IntentFallback
import app.contentrequest.ContentRequestResult
import timber.log.Timber
import welbemex.kurogo.activity.ErrorFormatter
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

class IntentContentRequestHandler(context: Context) : WebContentFilter {
    private val applicationContext: Context = context.applicationContext
    companion object {
        private val TAG = LogTags.tag(23, "IntentKgoUrlContentRequestHandler")
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        val retVal = contentRequest.kgoUrl.isIntent()
        Timber.d("canHandleContentRequest: $retVal")
        return retVal
    }
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        ContentRequestHandlers.logRequest(this, contentRequest)
        val context = applicationContext
        val url = contentRequest.kgoUrl.externalUrl
        Timber.d("open Intent URL $url")
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // Adding BROWSABLE and clearing the component, on both the intent and its selector,
            // limits resolution to activities that declare BROWSABLE instead of an explicit
            // component named in the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector?.let { selector ->
                selector.addCategory(Intent.CATEGORY_BROWSABLE)
                selector.component = null
            }
            val onFailure = IntentFallback(context, intent, url)
            try {
                // NEW_TASK is required because the launch comes from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                onFailure.invoke()
            }
        } catch (ex: Exception) {
            Timber.d(ErrorFormatter.appendExceptionString(ex, StringBuilder("Exception opening intent URL: ")))
        }
        return ContentRequestResult.Rejected
    }
}
