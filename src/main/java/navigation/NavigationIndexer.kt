/*
 * Resolves where a requested page goes in the navigation stack by passing the navigation parent
 * string to a fixed chain of indexers. The first indexer that accepts the string answers, with URL
 * matching as the fallback, so canHandle here always returns true.
 */
package navigation

import app.content.PageContent
import app.ui.ApiStateProvider
import app.ui.ContentLookup

class NavigationIndexer(
    includeCurrentPage: Boolean,
    getNavigationGroupUrlFromPageOptionsCache: ContentLookup,
    getCurrentSiteConfigApiResponse: ApiStateProvider
) : ContentIndexer {

    private val indexer: CompositeIndexer

    init {
        val urlStackIndexer = UrlStackIndexer()
        // Keep the URL indexer last: it accepts every string and would shadow the named parents.
        indexer = CompositeIndexer(
            listOf(
                CurrentPageIndexer(includeCurrentPage),
                NavigationGroupIndexer(urlStackIndexer, getNavigationGroupUrlFromPageOptionsCache, getCurrentSiteConfigApiResponse),
                SiteIndexer(),
                NoneIndexer(),
                urlStackIndexer,
            )
        )
    }
    override fun resolveIndex(
        contentRequest: PageContent,
        navigationParent: String,
        currentStack: List<PageContent>
    ): Int {
        return indexer.resolveIndex(contentRequest, navigationParent, currentStack)
    }

    override fun canHandle(navigationParent: String): Boolean {
        return indexer.canHandle(navigationParent)
    }
}
