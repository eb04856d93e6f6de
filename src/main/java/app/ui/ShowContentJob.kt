/*
 * Starts two independent coroutines for a tab position. One runs in the given scope, waits for
 * that tab to be selected and then submits the optional page request. The other reloads that
 * position's content in the request manager's own scope.
 */
package app.ui

import app.content.ContentReloadTask
import app.content.PageContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowContentJob(
    private val owner: AppContainer,
    private val position: Int,
    private val request: PageContent?
) : Function1<CoroutineScope, Unit> {
    override fun invoke(scope: CoroutineScope) {
        scope.launch { ShowContentStateJob(owner, position, request).run() }
        val contentRequestManager = owner.contentRequestManager
        contentRequestManager.scope.launch { ContentReloadTask(contentRequestManager, position, false).run() }
    }

    class ShowContentStateJob(
        private val owner: AppContainer,
        private val position: Int,
        private val request: PageContent?,
    ) {
        suspend fun run() {
            owner.awaitSelectedTab(position)
            // With a null request only the wait for the tab happens.
            request?.let { owner.contentRequestManager.submitRequest(it) }
        }
    }
}
