/*
 * Opens a URL by launching an OpenUrlAction in the holder's coroutine scope, and returns without
 * waiting for it.
 */
package app.ui

import app.content.ActivityHolder
import app.content.OpenUrlAction
import kotlinx.coroutines.launch

internal class UrlOpener(
    private val holder: ActivityHolder
) : (String) -> Unit {
    override fun invoke(url: String) {
        holder.coroutineScope.launch { OpenUrlAction(holder, url)() }
    }
}
