/*
 * Sends links that name a native tab other than the current one to that tab. accepts needs a known
 * current tab, a different requested tab and an index for it. filter repeats the index lookup,
 * passes the index and request to the tab-switch function, and rejects the request so the switch
 * replaces it.
 */
package app.request

import app.contentrequest.ContentRequestResult
import welbemex.kurogo.content.WebContentRequest
import welbemex.kurogo.content.stack.ContentStackManager
import app.ui.SwitchTabFunction
import app.ui.TabIndexLookup
import webcontent.ContentRequestHandlers
import webcontent.WebContentFilter

class TabSwitchContentRequestHandler(
	private val contentStack: ContentStackManager,
	private val indexForTabId: TabIndexLookup,
	private val requestSwitchTab: SwitchTabFunction
) : WebContentFilter {


	override fun accepts(contentRequest: WebContentRequest): Boolean {
		val currentTabId = contentStack.navigationParent ?: return false
		val requestedTabId = contentRequest.kgoUrl.nativeTab ?: return false
		
		// A link to the tab already shown is left to other handlers.
		if(currentTabId == requestedTabId) return false
		
		val tabIndex = requestedTabId?.let(indexForTabId)
		
		return tabIndex != null
		
	}

	override fun filter(contentRequest: WebContentRequest): ContentRequestResult {
		ContentRequestHandlers.logRequest(this, contentRequest)
		// The non-null assertion relies on accepts having seen a native tab.
		val tabIndex = contentRequest.kgoUrl.nativeTab!!.let(indexForTabId)
		
		// Index 0 is used only if the lookup now returns null, although accepts found an index.
		requestSwitchTab(tabIndex ?: 0, contentRequest)
		
		return app.contentrequest.ContentRequestResult.Rejected
	}
}
