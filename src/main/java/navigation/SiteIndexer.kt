package navigation

import app.content.PageContent

/**
 * Indexer for pages with the "site" navigation parent; always resolves to index 1.
 */
class SiteIndexer : ContentIndexer {
    override fun resolveIndex(
        contentRequest: PageContent,
        navigationParent: String,
        currentStack: List<PageContent>
    ): Int {
        // Ignores the stack, so an empty stack also gives 1.
        return 1
    }

    override fun canHandle(navigationParent: String): Boolean {
        // Only the exact string "site" matches.
        return navigationParent == "site"
    }
}
