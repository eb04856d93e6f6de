package app.ui

import kotlinx.coroutines.launch
import welbemex.kurogo.content.ContentRequestManager
import app.content.ContentReloadTask

/** Launches a content reload for the given id in the content request manager's scope. */
class ContentRequestLauncher(private val receiver: ContentRequestManager) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        // Fire and forget: the reload runs in the manager's scope and this returns immediately.
        receiver.scope.launch { ContentReloadTask(receiver, it, false).run() }
    }
}
