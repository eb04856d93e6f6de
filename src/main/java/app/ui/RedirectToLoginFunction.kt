/*
 * Routes a login URL as a web content request: to the main presenter if it has an active fragment,
 * else to the modal presenter, else to the content request manager.
 */
package app.ui

import app.http.HttpRequestParams
import welbemex.kurogo.content.WebContentRequest
import app.url.KgoUrl

/** Reference to [AppContainer]'s `redirectToLogin`. */
class RedirectToLoginFunction(private val b: AppContainer) : (KgoUrl) -> Unit {
    override fun invoke(url: KgoUrl) {
        // Requires a non-null absolute URL, because the !! throws otherwise.
        val params = HttpRequestParams(url.absoluteUrl!!)
        val request = WebContentRequest(url, params)
        if (b.contentPresenter.activeFragment != null) {
            b.contentPresenter.show(request)
        } else {
            val cp = b.modalContentPresenter
            if (cp.activeFragment != null) {
                cp.show(request)
            } else {
                b.contentRequestManager.submitRequest(request)
            }
        }
    }
}
