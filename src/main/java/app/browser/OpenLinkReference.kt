/*
 * Opens a URL through the menu view model's callback after clearing its loading flag.
 */
package app.browser

import app.url.KgoUrl

class OpenLinkReference(private val receiver: NavigationMenuViewModel) : Function1<KgoUrl, Unit>
{


    override fun invoke(url: KgoUrl) {
        receiver.loadingState.value = false
        receiver.openUrlCallback.invoke(url)
    }
}
