package navigation

import app.content.ContentRequestParams

/**
 * Indexer for pages with the "site" navigation parent; always resolves to index 1.
 */
class SiteIndexer : ContentIndexer {
    override fun resolveIndex(
        contentRequest: ContentRequestParams,
        navigationParent: String,
        currentStack: List<ContentRequestParams>
    ): Int {
        // Ignores the stack, so an empty stack also gives 1.
        return 1
    }

    override fun canHandle(navigationParent: String): Boolean {
        // Only the exact string "site" matches.
        return navigationParent == "site"
    }
}
