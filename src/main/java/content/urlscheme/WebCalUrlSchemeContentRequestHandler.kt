/*
 * Turns a webcal request into a download. filter rebuilds the url from KgoUrlCreator's app url,
 * base url and application id, and switches the inner url's scheme to https. It then passes the
 * resulting request to the download reference and returns Rejected, dropping the download's
 * Boolean result.
 */
package content.urlscheme

import app.contentrequest.ContentRequestResult
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

/**
 * Handle webcal requests.
 */
class WebCalUrlSchemeContentRequestHandler(
        private val downloadContent: DownloadContentReference,
) : WebContentFilter {
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        val source: String? = contentRequest.kgoUrl.absoluteUrl
        val getAppUrl = KgoUrlCreator.getAppUrl
        val getBaseUrl = KgoUrlCreator.getBaseUrl
        // Throws when KgoUrlCreator has not been initialized, before any download is attempted.
        if (getAppUrl == null || getBaseUrl == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val kgoUrl = if (source == null) {
            null
        } else {
            KgoUrlImpl(
                    source,
                    getAppUrl,
                    getBaseUrl,
                    KgoUrlCreator.getApplicationId
                            ?: throw UninitializedPropertyAccessException("lateinit property getApplicationId has not been initialized"),
            )
        }

        kgoUrl?.apply {
            // Swap the inner url's scheme to https
            val webUrl = innerKgoUrl?.absoluteUri?.buildUpon()?.scheme("https")?.build()
                    ?.toString()
                    ?.let { createInnerUrl(it) }

            // Log a warning if it wasn't possible to change
            if (webUrl == null) {
                Timber.w(
                        "KgoUrl was not in a valid state before attempting to set scheme",
                )
            }

            // If the rewrite failed, the url keeps its webcal inner url, after the warning above.
            innerKgoUrl = webUrl ?: innerKgoUrl
        }

        // Falls back to the untouched request when the absolute url was null, so a download is
        // still attempted.
        val newContentRequest: WebContentRequest =
                if (kgoUrl != null) contentRequest.copy(kgoUrl = kgoUrl) else contentRequest

        // Whether the download started is not checked.
        downloadContent(newContentRequest)

        return ContentRequestResult.Rejected
    }

    override fun accepts(contentRequest: WebContentRequest): Boolean {
        return matchesScheme(contentRequest, "webcal").also { parsed ->
            Timber.d("canHandleContentRequest: $parsed")
        }
    }

    companion object {
        private val TAG = LogTags.tag(23, "WebCalUrlSchemeContentRequestHandler")
    }
}
