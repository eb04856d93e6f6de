package navigation

import app.content.PageContent

/**
 * Finds where in a content stack a request lands, from its navigation parent: an indexer answers
 * only for the parents it [canHandle].
 */
interface ContentIndexer {
    fun resolveIndex(contentRequest: PageContent, navigationParent: String, currentStack: List<PageContent>): Int

    fun canHandle(navigationParent: String): Boolean
}
