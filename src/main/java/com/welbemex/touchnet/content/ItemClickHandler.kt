/*
 * Opens the owner's external URI from the given host activity. The constructor takes a KgoUrlImpl,
 * but the handler keeps it only as a KgoUrl.
 */
package com.welbemex.touchnet.content

import app.nordara.ExternalUrlOpener
import welbemex.kurogo.activity.HostActivity
import app.url.KgoUrl
import app.url.KgoUrlImpl

private class ItemClickHandler(
    owner: KgoUrlImpl
) : (HostActivity) -> Unit {
    private val owner: KgoUrl = owner

    override
    fun invoke(hostActivity: HostActivity) {
        ExternalUrlOpener.open(hostActivity, owner.externalUri)
    }
}
