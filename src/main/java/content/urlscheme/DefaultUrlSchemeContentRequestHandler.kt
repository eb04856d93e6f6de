/*
 * A catch-all filter. accepts returns true for any request, and filter hands the request's
 * external url to ExternalUrlOpener, then reports Rejected.
 */
package content.urlscheme

import android.content.Context
import app.nordara.ExternalUrlOpener
import app.contentrequest.ContentRequestResult
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

/**
 * Accepts every request and hands its url to [ExternalUrlOpener].
 */
class DefaultUrlSchemeContentRequestHandler(
        context: Context,
) : WebContentFilter {

    /**
     * Keeps the application context rather than the one passed in, so an activity given to the
     * constructor is not held by this handler.
     */
    private val context: Context = context.applicationContext

    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        val url = contentRequest.kgoUrl.externalUrl
        ExternalUrlOpener.open(context, url)
        // Rejected follows the hand-off, so the url is opened outside rather than being added
        // here.
        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        return true.also { Timber.d("canHandleContentRequest: $it") }
    }

    companion object {
        private val TAG = LogTags.tag(23, "DefaultUrlSchemeContentRequestHandler")
    }
}
