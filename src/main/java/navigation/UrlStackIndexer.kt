package navigation

import app.content.PageContent
import app.url.KgoUrlCreator
import app.url.KgoUrlImpl

/**
 * Indexer that resolves the index by looking for the last item in the current stack with the same URL as the navigation parent.
 * If no such item can be found, this will default to setting the index to be after the current stack index
 */
class UrlStackIndexer: ContentIndexer {

    override fun resolveIndex(
        contentRequest: PageContent,
        navigationParent: String,
        currentStack: List<PageContent>
    ): Int {
        val appUrlProvider = KgoUrlCreator.getAppUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
        val baseUrlProvider = KgoUrlCreator.getBaseUrl ?: throw Exception("KgoUrlCreator.init() must be called before calling create()")
        val navigationParentUrl = KgoUrlImpl(
            navigationParent,
            appUrlProvider,
            baseUrlProvider,
            KgoUrlCreator.getApplicationId
                ?: throw UninitializedPropertyAccessException("lateinit property getApplicationId has not been initialized")
        )

        // Gives the slot after the last entry whose page equals the parent URL; if none matches,
        // the slot after the last entry. Stack of 3 with a match at 1 gives 2, with no match 3. An
        // empty stack returns 0 directly, skipping the +1.
        return (currentStack.indexOfLast { it.page == navigationParentUrl }.takeIf { it >= 0 }
            ?: currentStack.lastIndex.takeIf { it >= 0}
            ?: return 0) + 1
    }

    /**
     * Accepts every parent, so it must come last in any composite list.
     */
    override fun canHandle(navigationParent: String): Boolean {
        return true
    }
}
