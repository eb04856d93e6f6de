/*
 * Used as a no-argument action, it reads the transaction history path from the handler's plugin
 * context and publishes it as a URL result on the plugin result service.
 */
package com.welbemex.touchnet

import com.welbemex.touchnet.content.ContentActionHandler
import kotlinx.coroutines.launch
import nativecontent.KgoUrlResult
import app.url.KgoUrlCreator

/**
 * Opens the transaction history link, shown modally (isShowModally = true).
 */
class TransactionHistoryReference(val handler: ContentActionHandler) : Function0<Unit> {
    override fun invoke() {
        val path = handler.pluginContext.getTransactionHistoryUrl()
        // A null path emits nothing.
        val link = KgoUrlCreator.create(path)
        if (link != null) {
            val result = KgoUrlResult(link, isShowModally = true)
            val resultChannel = handler.pluginResultService
            // The emit is launched on the service's own scope, so invoke returns without waiting
            // for collectors.
            resultChannel.coroutineScope.launch {
                resultChannel.results.emit(result)
            }
        }
    }
}
