package navigation

import android.net.Uri
import app.content.PageContent
import app.ui.ApiStateProvider
import app.ui.ContentLookup

/**
 * Indexer that resolves the current stack index for navigation group ("module") links.
 *
 * The site config is used to look up the navigation group link and generate its url, so that we can call into the
 * [UrlStackIndexer] to perform index resolution.
 */
class NavigationGroupIndexer(
    customNavigationParentContentStackIndexer: UrlStackIndexer,
    getNavigationGroupUrlFromPageOptionsCache: ContentLookup,
    getCurrentSiteConfigApiResponse: ApiStateProvider
) : ContentIndexer {
    private val parentIndexer: ContentIndexer = customNavigationParentContentStackIndexer
    private val urlTransform = getNavigationGroupUrlFromPageOptionsCache
    private val siteConfigProvider = getCurrentSiteConfigApiResponse
    override fun resolveIndex(
        contentRequest: PageContent,
        navigationParent: String,
        currentStack: List<PageContent>
    ): Int {
        // Default is the slot after the last entry. Each lookup below that yields null falls back
        // to it.
        var navIndex = currentStack.lastIndex + 1
        // The group id is looked up by the request's page URL; the navigationParent argument is not
        // used.
        val navGroupId = contentRequest.page.absoluteUrl ?: return navIndex

        val codeFromTab = urlTransform(navGroupId) ?: return navIndex
        val siteConfig = siteConfigProvider() ?: return navIndex
        val navigationGroupUrl = siteConfig.navigationGroupLinks[codeFromTab]?.node?.path("url")?.textValue() ?: return navIndex
        // Clearing the query leaves the URL that UrlStackIndexer compares against stack pages.
        val navigationParentUrl = Uri.parse(navigationGroupUrl).buildUpon().clearQuery().toString()
        navIndex = parentIndexer.resolveIndex(contentRequest, navigationParentUrl, currentStack)

        return navIndex
    }

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "module"
    }
}
