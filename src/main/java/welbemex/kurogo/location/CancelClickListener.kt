package welbemex.kurogo.location

import android.content.DialogInterface
import api.sites.HelloApiRequest
import api.sites.LocateSiteApiRequest
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

/**
 * Click handler for a cancel button.
 *
 * @param url The URL to use if the cancel button requests new data.
 */
internal class CancelClickListener(
    private val presenter: LocationAlertPresenter, private val url: String?
) : DialogInterface.OnClickListener {
    /**
     * Perform the action specified for the Cancel button.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val getBaseUrl = KgoUrlCreator.getAppUrl
        val getSiteId = KgoUrlCreator.getBaseUrl
        // This check matches the confirm handler: a missing base URL or site ID throws before any
        // URL is built.
        if (getBaseUrl == null || getSiteId == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val kgoUrl = url?.let { KgoUrlImpl(it, getBaseUrl, getSiteId, KgoUrlCreator.getApplicationId) }
        if (kgoUrl != null) {
            // There is no relative-URL branch here. Only the two API endpoints are handled, and
            // each gets the URL's query parameters. Any other URL, or a null one, is ignored.
            when {
                kgoUrl.path?.contains("/kurogo/hello.json", false) == true -> {
                    val q = kgoUrl.allParams
                    presenter.handleApiRequest(HelloApiRequest(q))
                }
                kgoUrl.path?.contains("/kurogo/locatesite.json", false) == true -> {
                    val q = kgoUrl.allParams
                    presenter.handleApiRequest(LocateSiteApiRequest(q))
                }
            }
        }
    }
}
