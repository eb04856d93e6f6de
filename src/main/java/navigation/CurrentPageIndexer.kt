package navigation

import app.content.PageContent

/**
 * Simple indexer that will return the current page index, optionally setting the index to be *after* the current
 * paused page
 */
class CurrentPageIndexer(
    private val includeCurrentPage: Boolean
) : ContentIndexer {

    override fun resolveIndex(
        contentRequest: PageContent,
        navigationParent: String,
        currentStack: List<PageContent>
    ): Int {
        // Empty stack gives 0. With one entry and includeCurrentPage false, this gives 1, placing
        // the page after it. Otherwise the last index is used, e.g. size 3 gives 2.
        return if (currentStack.isEmpty()) {
            0
        } else if (includeCurrentPage || currentStack.size > 1) {
            currentStack.lastIndex
        } else {
            currentStack.lastIndex + 1
        }
    }

    override fun canHandle(navigationParent: String): Boolean {
        return navigationParent == "current"
    }
}
