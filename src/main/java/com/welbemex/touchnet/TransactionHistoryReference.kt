package com.welbemex.touchnet

import com.welbemex.touchnet.content.ContentActionHandler
import kotlinx.coroutines.launch
import nativecontent.KgoUrlResult
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

/**
 * Opens the transaction history link as an external link (isExternal = true).
 */
class TransactionHistoryReference(val handler: ContentActionHandler) : Function0<Unit> {
    override fun invoke() {
        val path = handler.pluginContext.getTransactionHistoryUrl()
        // KgoUrlCreator must be initialised before a link can be built
        val getBaseUrl = KgoUrlCreator.getAppUrl
        val getSessionId = KgoUrlCreator.getBaseUrl
        // Throws even when the history path is null; a null path otherwise emits nothing.
        if (getBaseUrl == null || getSessionId == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val link = path?.let {
            KgoUrlImpl(it, getBaseUrl, getSessionId, KgoUrlCreator.getApplicationId)
        }
        if (link != null) {
            val result = KgoUrlResult(link, isExternal = true)
            val resultChannel = handler.pluginResultService
            // Emission runs on the service's scope, so invoke returns before the link is
            // delivered.
            resultChannel.scope.launch {
                resultChannel.emit(result)
            }
        }
    }
}
