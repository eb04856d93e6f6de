/*
 * Turns "site" links whose "_kgourl_siteswitch" parameter names a site in the current sites config
 * into a location switch. accepts checks that the site exists and has a root URL. filter looks
 * that URL up again, emits a LocationSwitch to the page repository on the given scope, and rejects
 * the request. filter expects accepts to have just returned true for the same config; otherwise
 * its non-null assertion throws.
 */
package app.request

import api.sites.SitesApiResponse
import app.nordara.UriUtils
import app.contentrequest.ContentRequestResult
import app.http.LocationSwitch
import app.http.PageRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import welbemex.kurogo.content.WebContentRequest
import app.logging.LogTags
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

class SiteSwitchKgoUrlContentRequestHandler(
	private val siteRequestRepository: PageRepository,
	private val sitesConfigs: StateFlow<SitesApiResponse?>,
	private val coroutineScope: CoroutineScope
) : WebContentFilter {

	override fun accepts(contentRequest: WebContentRequest): Boolean {
		// Only "site" requests whose target site is configured can be handled
		val canHandle = if (contentRequest.kgoUrl.type == "site") {
			val siteId = contentRequest.kgoUrl.getFirstParam("_kgourl_siteswitch")
			val siteRootUrl = sitesConfigs.value
				?.sites?.find { it.id == siteId }
				?.rootUrl
			siteRootUrl != null
		} else {
			false
		}
		Timber.d("canHandleContentRequest: $canHandle")
		return canHandle
	}

	override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
		ContentRequestHandlers.logRequest(this, contentRequest)
		val siteId = contentRequest.kgoUrl.getFirstParam("_kgourl_siteswitch")

		val newSiteRootUrl = sitesConfigs.value
			?.sites?.find { it.id == siteId }
			?.let { site -> site.rootUrl }
		// Throws if the site is no longer in the config or has no root URL.
		newSiteRootUrl!!

		// A link without a path opens the site root, so the root URL doubles as the content path.
		val newContentPath = contentRequest.kgoUrl.path?.let(UriUtils::toContentPath) ?: newSiteRootUrl
		
		// The emit runs in a coroutine, so filter returns at once without waiting for the switch.
		coroutineScope.launch {
			siteRequestRepository.updates.emit(LocationSwitch(
				newSiteRootUrl,
				newContentPath
			))
		}

		return app.contentrequest.ContentRequestResult.Rejected
	}

	companion object {
		init {
			// Runs once, when the companion object is first initialised.
			LogTags.tag(23, "SiteSwitchKgoUrlContentRequestHandler")
		}
	}

}
