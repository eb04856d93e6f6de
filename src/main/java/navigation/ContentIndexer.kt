/*
 * resolveIndex receives the stack as a read-only List, so implementations return a position and
 * leave the trimming to their caller.
 */
package navigation

import app.content.PageContent

/**
 * Finds where in a content stack a request with a given navigation parent ("current", "module",
 * "site", "none" or a URL) goes: the stack is trimmed at the index returned, then the request is
 * pushed.
 */
interface ContentIndexer {
    fun resolveIndex(
        contentRequest: PageContent,
        navigationParent: String,
        currentStack: List<PageContent>
    ): Int

    /** Whether this indexer resolves the given navigation parent. */
    fun canHandle(navigationParent: String): Boolean
}
