package welbemex.kurogo.location

import android.content.DialogInterface
import app.http.HttpRequestParams
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl
import api.sites.HelloApiRequest
import api.sites.LocateSiteApiRequest
import welbemex.kurogo.content.WebContentRequest

/**
 * Click handler for a confirmation button.
 *
 * @param url The URL to navigate to.
 */
internal class ConfirmClickListener(
    private val presenter: LocationAlertPresenter, private val url: String?
) : DialogInterface.OnClickListener {
    /**
     * Perform the action specified for the OK button.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Both values are read before any URL is built. A missing base URL or site ID throws
        // instead of producing an incomplete URL.
        val getBaseUrl = KgoUrlCreator.getAppUrl
        val getSiteId = KgoUrlCreator.getBaseUrl
        if (getBaseUrl == null || getSiteId == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        // A null url gives no KgoUrlImpl, so the click then does nothing.
        val kgoUrl = url?.let { KgoUrlImpl(it, getBaseUrl, getSiteId, KgoUrlCreator.getApplicationId) }
        if (kgoUrl != null) {
            val isContentUri = kgoUrl.isType("web")
            // Relative URLs load as web content, with the raw url string as the request params.
            // Absolute URLs only act when they name a known API endpoint.
            if (isContentUri) {
                url?.let { actualUrl ->
                    HttpRequestParams(actualUrl).let { params ->
                        presenter.handleContentRequest(WebContentRequest(kgoUrl, params))
                    }
                }
            } else {
                // Any other absolute URL is ignored. Both API requests here carry the URL's query
                // parameters, as in the cancel handler.
                when {
                    kgoUrl.path?.contains("/kurogo/hello.json", false) == true -> {
                        presenter.handleApiRequest(HelloApiRequest(kgoUrl.allParams))
                    }
                    kgoUrl.path?.contains("/kurogo/locatesite.json", false) == true -> {
                        presenter.handleApiRequest(LocateSiteApiRequest(kgoUrl.allParams))
                    }
                }
            }
        }
    }
}
