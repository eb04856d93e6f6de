/*
 * Creates a content stack manager in the app scope; p1 goes to its navigation indexer and p2 is
 * passed through unchanged.
 */
package app.ui

import welbemex.kurogo.content.stack.ContentStackManager
import navigation.NavigationIndexer

class StackFactory(private val owner: AppContainer) : Function2<Boolean, String?, ContentStackManager> {
    override fun invoke(p1: Boolean, p2: String?): ContentStackManager {
        return ContentStackManager(
            owner.appScope,
            NavigationIndexer(p1, ContentLookup, ApiStateProvider(owner)),
            p2,
        )
    }
}
