/*
 * Turns a navigation config into a list of app URLs. A tabbed config yields one entry per tab,
 * built from that tab's navBarImage. Any other config, null included, yields a single entry built
 * from the base URL. An entry is null when its source string is null.
 */
package app.content

import api.sites.NavigationConfig
import api.sites.Tabbed
import app.url.KgoUrl
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

class CreateUrlsLambda : suspend (
    NavigationConfig?,
    String?) -> List<KgoUrl?> {

    override suspend fun invoke(navigationConfig: NavigationConfig?, baseUrl: String?): List<KgoUrl?> {

        // Example: a Tabbed config with three tabs gives three entries, in tab order.
        return if (navigationConfig is Tabbed) {
            navigationConfig.tabInfos.map {
                createUrl(it.navBarImage)
            }
        } else {
            val urls = createUrl(baseUrl)
            listOf(urls)
        }

    }

    // Fails when KgoUrlCreator.init() has not run yet, even for a null url; a null url gives null
    private fun createUrl(url: String?): KgoUrl? {
        // Reading an unset lateinit property throws
        val getAppUrl = try {
            KgoUrlCreator.getAppUrl
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        val getBaseUrl = try {
            KgoUrlCreator.getBaseUrl
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        if (getAppUrl == null || getBaseUrl == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        return url?.let {
            KgoUrlImpl(it, getAppUrl, getBaseUrl, KgoUrlCreator.getApplicationId)
        }
    }

}
