/*
 * Opens the manage-card URL inside the app by emitting it as a non-modal URL result.
 */
package com.welbemex.touchnet.dependencies

import app.url.KgoUrlCreator
import com.welbemex.touchnet.content.ContentActionHandler
import kotlinx.coroutines.launch
import nativecontent.KgoUrlResult

/**
 * The front card's "Manage card" menu item: the settings' manage URL, opened in the app.
 */
class ManageInAppAction(private val handler: ContentActionHandler) : () -> Unit {
    override fun invoke() {
        // When no URL can be built from the setting, the method returns without doing anything.
        val url = KgoUrlCreator.create(handler.pluginContext.getManageCardUrl()) ?: return
        val results = handler.pluginResultService
        // The emit suspends, so it runs in the result service's own scope, and invoke returns at
        // once.
        results.coroutineScope.launch { results.results.emit(KgoUrlResult(url, isShowModally = false)) }
    }
}
