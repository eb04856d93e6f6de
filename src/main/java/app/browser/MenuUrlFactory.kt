/*
 * Builds the KgoUrl for a navigation menu link and serves as the lazy initializer for the view
 * model's url.
 */
package app.browser

import app.url.KgoUrl
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

class MenuUrlFactory(private val viewModel: NavigationMenuViewModel2) : () -> KgoUrl? {
    override fun invoke(): KgoUrl? {
        val linkUrl = viewModel.menuLink.linkUrl
        // A link without linkUrl yields null without checking KgoUrlCreator, so only links with a
        // URL can throw.
        return if (linkUrl != null) {
            // Throws unless app and base URL are set; a missing application id throws
            // UninitializedPropertyAccessException instead.
            if (KgoUrlCreator.getAppUrl == null || KgoUrlCreator.getBaseUrl == null) {
                throw Exception("KgoUrlCreator.init() must be called before calling create()")
            } else {
                KgoUrlImpl(
                    originalUrl = linkUrl,
                    getAppUrl = KgoUrlCreator.getAppUrl!!,
                    getBaseUrl = KgoUrlCreator.getBaseUrl!!,
                    getApplicationId = KgoUrlCreator.getApplicationId
                        ?: throw UninitializedPropertyAccessException("lateinit property getApplicationId has not been initialized"),
                )
            }
        } else null
    }
}
