package navigation

import app.content.PageContent

/**
 * Composite "indexer" that uses a number of other indexers (or nested [CompositeIndexer]), to find some indexer capable of
 * handling the provided [navigationParent] string and generate a navigation index based on this.
 */
class CompositeIndexer(
    private val indexers: List<ContentIndexer>
) : ContentIndexer {

    override fun resolveIndex(
        contentRequest: PageContent,
        navigationParent: String,
        currentStack: List<PageContent>
    ): Int {
        // Throws when no nested indexer accepts the parent.
        val indexer =
            findIndexer(navigationParent) ?: throw IllegalStateException("Unable to handle $navigationParent")

        return indexer.resolveIndex(contentRequest, navigationParent, currentStack)
    }

    override fun canHandle(navigationParent: String): Boolean {
        return findIndexer(navigationParent) != null
    }

    private fun findIndexer(navigationParent: String): ContentIndexer? {
        val indexer = indexers.find { it.canHandle(navigationParent) }
        // The first indexer in list order whose canHandle accepts the parent wins, so list order
        // decides which one is used when several match.
        println("For $navigationParent, using $indexer")
        return indexer
    }
}
