/*
 * Turns a card link into an action inside the handler's coroutine scope. Email and phone links
 * become SENDTO and DIAL intents, and URL links are emitted as in-app URL results.
 */
package com.welbemex.touchnet.dependencies

import android.content.Intent
import android.net.Uri
import app.url.KgoUrlCreator
import com.welbemex.touchnet.content.ContentActionHandler
import com.welbemex.touchnet.model.Link
import kotlinx.coroutines.launch
import nativecontent.KgoUrlResult

/**
 * Opens a contact or legal link of the card: an email address to write to, a phone number to dial,
 * or a URL for the app to open.
 */
class ContactLinkHandler(private val handler: ContentActionHandler) : (Link) -> Unit {
    override fun invoke(link: Link) {
        // The work is launched because emitting to the result flow suspends; the intents are
        // started from the same coroutine.
        handler.coroutineScope.launch {
            when (link.type) {
                Link.Type.EMAIL_ADDRESS -> handler.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + link.value)))
                Link.Type.PHONE_NUMBER -> handler.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link.value)))
                // When the creator cannot make a URL from the value it returns null, and the link
                // is dropped without any message.
                Link.Type.EXTERNAL_URL -> KgoUrlCreator.create(link.value)?.let {
                    handler.pluginResultService.results.emit(KgoUrlResult(it, isShowModally = false))
                }
            }
        }
    }
}
