package app.request

import welbemex.kurogo.activity.HostActivity
import app.contentrequest.ContentRequestResult
import app.contentrequest.ErrorKind
import launcher.canLaunch
import timber.log.Timber
import app.logging.LogTags
import welbemex.kurogo.content.WebContentRequest
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

/**
 * A filter for kgoUrls that direct to native component-implementations installed on the device.
 *
 * Utilizes a wrapped, "fallback" [WebContentFilter], which is invoked for requests
 * that cannot be launched by the current activity.
 */
internal class NativeKgoUrlContentRequestHandler(
    fallbackContentRequestHandler: WebContentFilter,
    getActivity: GetActivityLambda,
) : WebContentFilter {

    /**
     * Held as a WebContentFilter so filter can check accepts before delegating to it.
     */
    private val filter: WebContentFilter = fallbackContentRequestHandler

    private val getActivity: () -> HostActivity? = getActivity

    /**
     * Accepts on isNativeUrl alone; whether the url can actually be launched is only decided in
     * filter.
     */
    override fun accepts(contentRequest: WebContentRequest) = contentRequest.kgoUrl.isNativeApp().also {
        Timber.d("canHandleContentRequest: $it")
    }

    /**
     * @return NotHandled if there is no activity; Rejected if [WebContentRequest.kgoUrl] can be
     * launched; if cannot be launched, the result of the fallback handler for the same.
     */
    override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
        // Runs before the activity check, so the request is consumed even when NoActivity is
        // returned.
        ContentRequestHandlers.logRequest(this, contentRequest)
        val activity = getActivity() ?: return ContentRequestResult.NotHandled(
            contentRequest, ErrorKind.NoActivity
        )
        // A true canLaunch returns Rejected without ever consulting the fallback.
        return if (contentRequest.kgoUrl.run { activity.canLaunch(this) }) {
            ContentRequestResult.Rejected
        } else {
            /* Delegate to the fallback handler when it accepts the request. */
            if (filter.accepts(contentRequest)) {
                filter.filter(contentRequest)
            } else {
                // FallbackUnavailable separates a declining fallback from the NoActivity case
                // above.
                ContentRequestResult.NotHandled(contentRequest, ErrorKind.FallbackUnavailable)
            }
        }
    }

    companion object {

        /* ------------------------------------ logging ------------------------------------ */

        init {
            LogTags.tag(23, "NativeKgoUrlContentRequestHandler")
        }

    }

}
